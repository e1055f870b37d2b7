/*
 * Holds points in insertion order, with a cursor, a selected row where -1 means none, and a fixed
 * string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;

public class PointList
{
	private final List<Point3f> points = new ArrayList<>();
	private final String currency;
	private int selectedRow = -1;
	private int cursor;

	public PointList(String currency)
	{
		this.currency = currency;
	}

	public void add(Point3f point)
	{
		points.add(point);
	}

	public void reset()
	{
		// Only the cursor goes back to zero; the points stay.
		cursor = 0;
	}

	public Point3f getMargins(int index, boolean fromCursor)
	{
		// With fromCursor the index counts from the cursor; an index outside the list gives null,
		// not an exception.
		int i = fromCursor ? cursor + index : index;
		return i >= 0 && i < points.size() ? points.get(i) : null;
	}

	public String getCurrency()
	{
		return currency;
	}

	public int getSelectedRow()
	{
		return selectedRow;
	}

	public void setSelectedRow(int selectedRow)
	{
		this.selectedRow = selectedRow;
	}
}
