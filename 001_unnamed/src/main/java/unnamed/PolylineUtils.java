package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

/** Positions along polylines and where polylines cross planes. */
public final class PolylineUtils
{
	private PolylineUtils()
	{
	}

	/**
	 * The segment the path length falls on (the index of its first point) and how far along that segment it lies;
	 * null before the start or beyond the end of the line.
	 */
	public static Pair<Integer, Double> locate(List<Point3f> points, double length)
	{
		// A negative length or fewer than two points gives null.
		if (points == null || points.size() < 2 || length < 0)
		{
			return null;
		}
		double walked = 0;
		for (int i = 0; i + 1 < points.size(); i++)
		{
			double segment = points.get(i).distance(points.get(i + 1));
			// A length exactly at a joint falls on the earlier segment at its full length. With
			// segments 3 and 4, length 5 gives (1, 2.0), and length 0 gives (0, 0.0).
			if (length <= walked + segment)
			{
				return new Pair<>(i, length - walked);
			}
			walked += segment;
		}
		return null;
	}

	/**
	 * The points where the line (closed back to its first point when asked) crosses the plane through the point
	 * with the normal.
	 */
	public static List<Point3d> intersect(List<Point3f> points, boolean closed, Point3d point, Vector3d normal)
	{
		List<Point3d> result = new ArrayList<>();
		if (points == null || points.size() < 2 || point == null || normal == null)
		{
			return result;
		}
		int n = points.size();
		int segments = closed ? n : n - 1;
		for (int i = 0; i < segments; i++)
		{
			Point3d a = new Point3d(points.get(i));
			Point3d b = new Point3d(points.get((i + 1) % n));
			double da = normal.x * (a.x - point.x) + normal.y * (a.y - point.y) + normal.z * (a.z - point.z);
			double db = normal.x * (b.x - point.x) + normal.y * (b.y - point.y) + normal.z * (b.z - point.z);
			// A segment lying in the plane adds no points.
			if (da == 0 && db == 0)
			{
				continue;
			}
			// The signs differ or one end touches the plane. da = 2 and db = -6 give t = 0.25.
			if ((da <= 0 && db >= 0) || (da >= 0 && db <= 0))
			{
				double t = da / (da - db);
				Point3d hit = new Point3d(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
				// A vertex on the plane is met by both of its segments, so only consecutive
				// repeats are dropped.
				if (result.isEmpty() || result.get(result.size() - 1).distance(hit) > 1e-9)
				{
					result.add(hit);
				}
			}
		}
		return result;
	}
}
