package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;

/** A part of a shape (an outline of it) that describes itself line by line. */
public class Child
{
	private final String name;
	private final List<Point3f> vertices;

	public Child(String name, List<Point3f> vertices)
	{
		this.name = name;
		// The list is copied, so later changes to the caller's list do not reach this child; a
		// null list gives no vertices.
		this.vertices = vertices != null ? new ArrayList<>(vertices) : new ArrayList<>();
	}

	/** Its name, then one line a vertex. */
	public List<String> describe()
	{
		List<String> lines = new ArrayList<>();
		lines.add(name);
		for (int i = 0; i < vertices.size(); i++)
		{
			Point3f p = vertices.get(i);
			// Each line is the index, a colon, then x, y and z separated by spaces, e.g. "0: 1.0
			// 2.0 3.0".
			lines.add(i + ": " + p.x + " " + p.y + " " + p.z);
		}
		return lines;
	}
}
