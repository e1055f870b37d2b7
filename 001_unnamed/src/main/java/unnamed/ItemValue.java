/*
 * Holds a list of slot points, a line count and a position; fill replaces all three at once,
 * copying the list so later changes to the caller's list are not seen. Before fill the getters
 * give null and zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2i;

public class ItemValue
{
	private List<Point2i> data;
	private int lineCount;
	private Node2 position;

	public void fill(List<Point2i> slots, int lineCount, Node2 position)
	{
		this.data = new ArrayList<>(slots);
		this.lineCount = lineCount;
		this.position = position;
	}

	public List<Point2i> getData()
	{
		return data;
	}

	public int getLineCount()
	{
		return lineCount;
	}

	public Node2 getPosition()
	{
		return position;
	}
}
