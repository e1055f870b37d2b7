/*
 * Axis-aligned 3D box that starts empty, with min at +infinity and max at -infinity, and grows to
 * take in each point. Point, point-list and segment tests all return false while it is empty. The
 * view camera is only stored.
 */
package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;

public class Bounds2
{
	public final ViewCamera view;
	private final Point3d min = new Point3d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Point3d max = new Point3d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public Bounds2(ViewCamera view)
	{
		this.view = view;
	}

	public void include(Point3d p)
	{
		min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
		max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
	}

	public boolean isValid()
	{
		return min.x <= max.x && min.y <= max.y && min.z <= max.z;
	}

	public boolean contains(Point3d p)
	{
		return isValid() && p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z;
	}

	/**
	 * With any, true as soon as one point is inside; without it, true only when every point is. A
	 * null or empty list gives false either way.
	 */
	public boolean overlaps(List<Point3d> points, boolean any)
	{
		if (points == null || points.isEmpty())
		{
			return false;
		}
		for (Point3d p : points)
		{
			boolean inside = contains(p);
			if (any && inside)
			{
				return true;
			}
			if (!any && !inside)
			{
				return false;
			}
		}
		return !any;
	}

	/**
	 * Clips the segment parameter t to [0,1] axis by axis; e.g. x from -1 to 3 against [0,1]
	 * leaves t in [0.25,0.5], and an empty range means no crossing.
	 */
	public boolean overlapsSegment(Point3d a, Point3d b)
	{
		if (!isValid())
		{
			return false;
		}
		double t0 = 0;
		double t1 = 1;
		double[] start = { a.x, a.y, a.z };
		double[] delta = { b.x - a.x, b.y - a.y, b.z - a.z };
		double[] lo = { min.x, min.y, min.z };
		double[] hi = { max.x, max.y, max.z };
		for (int i = 0; i < 3; i++)
		{
			// A segment parallel to this axis crosses only if its start lies between the two
			// faces.
			if (delta[i] == 0)
			{
				if (start[i] < lo[i] || start[i] > hi[i])
				{
					return false;
				}
				continue;
			}
			double u0 = (lo[i] - start[i]) / delta[i];
			double u1 = (hi[i] - start[i]) / delta[i];
			t0 = Math.max(t0, Math.min(u0, u1));
			t1 = Math.min(t1, Math.max(u0, u1));
			if (t0 > t1)
			{
				return false;
			}
		}
		return true;
	}
}
