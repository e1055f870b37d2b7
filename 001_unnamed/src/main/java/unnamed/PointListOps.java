package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** Computations on lists of points. */
public final class PointListOps
{
	private PointListOps()
	{
	}

	/** The unit normal of the polygon through the points (Newell's method); null for fewer than three or a degenerate one. */
	public static Vector3d normal(List<? extends Tuple3f> points)
	{
		if (points == null || points.size() < 3)
		{
			return null;
		}
		Vector3d n = new Vector3d();
		int count = points.size();
		for (int i = 0; i < count; i++)
		{
			Tuple3f a = points.get(i);
			Tuple3f b = points.get((i + 1) % count);
			// Each edge adds its term, and the modulo includes the closing edge from the last
			// point back to the first. The square (0,0,0), (1,0,0), (1,1,0), (0,1,0) sums to n.z =
			// 2, which normalises to (0,0,1).
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		// Collinear or coincident points sum to about zero; null is returned instead of
		// normalising a zero vector.
		if (n.length() < 1e-12)
		{
			return null;
		}
		n.normalize();
		return n;
	}

	/** The unit normal of the polygon, as {@link #normal} finds it. */
	public static Vector3d computeNormal(List<? extends Tuple3f> points)
	{
		return normal(points);
	}

	/** The unit normal of the polygon through the points given in doubles, as {@link #normal} finds it. */
	public static geometry.MutableVector3 normalOf(List<? extends org.jogamp.vecmath.Tuple3d> points)
	{
		// Same sums as normal, over double coordinates.
		if (points == null || points.size() < 3)
		{
			return null;
		}
		geometry.MutableVector3 n = new geometry.MutableVector3();
		int count = points.size();
		for (int i = 0; i < count; i++)
		{
			org.jogamp.vecmath.Tuple3d a = points.get(i);
			org.jogamp.vecmath.Tuple3d b = points.get((i + 1) % count);
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		if (n.length() < 1e-12)
		{
			return null;
		}
		n.normalize();
		return n;
	}

	/** The points in reverse order, starting with the point at {@code start}. */
	public static <T> List<T> rotated(List<T> points, int start)
	{
		List<T> result = new java.util.ArrayList<>(points.size());
		int n = points.size();
		for (int i = 0; i < n; i++)
		{
			// floorMod wraps negative values and any start outside the list; 4 points with start 1
			// give indices 1, 0, 3, 2. An empty list gives an empty result.
			result.add(points.get(Math.floorMod(start - i, n)));
		}
		return result;
	}
}
