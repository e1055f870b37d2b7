package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/** Tells outlines of a special form from others. */
public final class Degeneracy
{
	private Degeneracy()
	{
	}

	/** Whether the outline is a rectangle: four corners, each at a right angle within the tolerance (of the cosine). */
	public static boolean isDegenerate(List<Point3f> outline, double tolerance)
	{
		// Only a four-point outline can be a rectangle. Null or any other count is not one.
		if (outline == null || outline.size() != 4)
		{
			return false;
		}
		for (int i = 0; i < 4; i++)
		{
			Point3f p = outline.get(i);
			Vector3f a = new Vector3f();
			// Neighbours wrap around: at i = 0 the previous corner is 3, and at i = 3 the next
			// corner is 0.
			a.sub(outline.get((i + 3) % 4), p);
			Vector3f b = new Vector3f();
			b.sub(outline.get((i + 1) % 4), p);
			// Coinciding corners give no direction, and normalizing a zero vector would give NaN.
			if (a.length() == 0.0f || b.length() == 0.0f)
			{
				return false;
			}
			a.normalize();
			b.normalize();
			// This is the cosine of the corner angle. A tolerance of 0.01 accepts about 89.4 to
			// 90.6 degrees.
			if (Math.abs(a.dot(b)) > tolerance)
			{
				return false;
			}
		}
		return true;
	}

	/** Whether the outline given in doubles is a rectangle, as {@link #isDegenerate} tells it. */
	public static boolean isRectangle(List<? extends org.jogamp.vecmath.Tuple3d> outline, double tolerance)
	{
		if (outline == null)
		{
			return false;
		}
		List<Point3f> points = new java.util.ArrayList<>();
		for (org.jogamp.vecmath.Tuple3d t : outline)
		{
			// Narrowed to float, so tiny differences far from the origin can be lost before the
			// test.
			points.add(new Point3f(t));
		}
		return isDegenerate(points, tolerance);
	}
}
