package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

/** Finds the edge of an outline nearest to a point. */
public final class EdgeSearch
{
	private EdgeSearch()
	{
	}

	/** The nearest point on the edges (with the closing edge when {@code closed}), or null for fewer than two points. */
	public static EdgeHit findNearest(Point3d p, List<? extends Tuple3f> outline, boolean closed)
	{
		// A null outline or fewer than two points means there is no edge to search.
		if (p == null || outline == null || outline.size() < 2)
		{
			return null;
		}
		int n = outline.size();
		// An open outline of n points has n - 1 edges. A closed one adds the edge from the last
		// point back to the first through (i + 1) % n.
		int edges = closed ? n : n - 1;
		EdgeHit best = null;
		for (int i = 0; i < edges; i++)
		{
			Point3d a = new Point3d(outline.get(i));
			Point3d b = new Point3d(outline.get((i + 1) % n));
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double len2 = dx * dx + dy * dy + dz * dz;
			// t is the projection parameter along the edge. A zero-length edge projects onto its
			// start point rather than dividing by zero.
			double t = len2 == 0.0 ? 0.0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / len2;
			// Clamping keeps the hit on the segment. For example, t = 1.4 becomes the end point b.
			t = Math.max(0.0, Math.min(1.0, t));
			Point3d q = new Point3d(a.x + t * dx, a.y + t * dy, a.z + t * dz);
			double d = q.distance(p);
			// Strict less-than keeps the earliest edge when distances tie.
			if (best == null || d < best.distance())
			{
				best = new EdgeHit(q, i, d);
			}
		}
		return best;
	}

	/** The nearest point on the edges of an outline given in doubles, as {@link #findNearest} finds it. */
	public static EdgeHit project(Point3d p, List<? extends org.jogamp.vecmath.Tuple3d> outline, boolean closed)
	{
		if (outline == null)
		{
			return null;
		}
		// Copies the points to floats so findNearest can be reused, so the coordinates lose double
		// precision here.
		List<org.jogamp.vecmath.Point3f> points = new java.util.ArrayList<>();
		for (org.jogamp.vecmath.Tuple3d t : outline)
		{
			points.add(new org.jogamp.vecmath.Point3f(t));
		}
		return findNearest(p, points, closed);
	}
}
