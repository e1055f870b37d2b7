package unnamed;

import java.util.List;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/** Finds the vertex or edge of a shape that shows nearest to a pixel of a 3D view. */
public final class NearestPoint
{
	private NearestPoint()
	{
	}

	private static Point2d pixelOf(Point3d point, Matrix4d transform, Canvas3D canvas)
	{
		// Works on a copy, so the transform does not move the caller's point.
		Point3d p = new Point3d(point);
		if (transform != null)
		{
			transform.transform(p);
		}
		return ItemNameFormatter.toPixel(p, canvas);
	}

	/**
	 * The index of the vertex that shows within {@code radius} pixels of (x, y): with {@code nearest} the closest
	 * such vertex, else the first one; -1 when none does.
	 */
	public static int findVertex(int x, int y, List<Point3d> points, Matrix4d transform, boolean nearest,
			RenderContext context, double radius)
	{
		if (points == null || context == null || context.getCanvas() == null)
		{
			return -1;
		}
		int best = -1;
		// Starting at the radius means only points at or within it can win. With <=, a later point
		// at the same distance replaces an earlier one. Example: radius 5 and points at 3 and 3
		// pixels give index 1.
		double bestDistance = radius;
		for (int i = 0; i < points.size(); i++)
		{
			Point2d pixel = pixelOf(points.get(i), transform, context.getCanvas());
			double d = Math.hypot(pixel.x - x, pixel.y - y);
			if (d <= bestDistance)
			{
				best = i;
				bestDistance = d;
				// Without nearest, the first point within the radius wins, even if a later one is
				// closer.
				if (!nearest)
				{
					break;
				}
			}
		}
		return best;
	}

	/** The index of the closest vertex within {@code radius} pixels of (x, y); -1 when none is. */
	public static int findNearest(int x, int y, List<Point3d> points, Matrix4d transform, RenderContext context,
			double radius)
	{
		return findVertex(x, y, points, transform, true, context, radius);
	}

	/** The index of the closest vertex within {@code radius} pixels of (x, y) and its distance; null when none is. */
	public static javafx.util.Pair<Integer, Double> findNearestPair(int x, int y, List<? extends Point3d> points,
			Matrix4d transform, RenderContext context, double radius)
	{
		// Copied into a List of Point3d, because findNearest does not take a wildcard list.
		int i = findNearest(x, y, new java.util.ArrayList<Point3d>(points), transform, context, radius);
		// The distance is measured again for the vertex found.
		return i < 0 ? null : new javafx.util.Pair<>(i, distanceTo(new Point2d(x, y), points.get(i), transform, context));
	}

	/**
	 * The index i of the edge from vertex i to vertex i + 1 (the last one back to the first) that shows nearest to
	 * (x, y) within {@code radius} pixels; -1 when none does.
	 */
	public static int findEdge(int x, int y, List<Point3d> points, Matrix4d transform, RenderContext context,
			double radius)
	{
		if (points == null || points.size() < 2 || context == null || context.getCanvas() == null)
		{
			return -1;
		}
		int n = points.size();
		Point2d[] pixels = new Point2d[n];
		for (int i = 0; i < n; i++)
		{
			pixels[i] = pixelOf(points.get(i), transform, context.getCanvas());
		}
		int best = -1;
		double bestDistance = radius;
		// Two points make one segment. Three or more close into a polygon, so n points give n
		// edges, the last one from n-1 back to 0.
		int edges = n == 2 ? 1 : n;
		for (int i = 0; i < edges; i++)
		{
			Point2d a = pixels[i];
			Point2d b = pixels[(i + 1) % n];
			double d = segmentDistance(x, y, a, b);
			if (d <= bestDistance)
			{
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	private static double segmentDistance(double px, double py, Point2d a, Point2d b)
	{
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double len = dx * dx + dy * dy;
		// t places the pixel's projection along the segment, clamped to [0, 1] so that beyond
		// either end the distance is to that end. A zero-length segment uses its start. Example:
		// a=(0,0), b=(10,0) and pixel (15,3) give t=1 and a distance of hypot(5,3), about 5.83.
		double t = len < 1e-12 ? 0 : Math.max(0, Math.min(1, ((px - a.x) * dx + (py - a.y) * dy) / len));
		return Math.hypot(px - (a.x + t * dx), py - (a.y + t * dy));
	}

	/** The index of the point that shows nearest to the pixel within {@code radius} pixels and its distance; null when none does. */
	public static javafx.util.Pair<Integer, Double> nearest(int x, int y, List<org.jogamp.vecmath.Point3f> points,
			Matrix4d transform, RenderContext context, double radius)
	{
		if (points == null || context == null || context.getCanvas() == null)
		{
			return null;
		}
		int best = -1;
		double bestDistance = radius;
		for (int i = 0; i < points.size(); i++)
		{
			Point2d pixel = pixelOf(new Point3d(points.get(i)), transform, context.getCanvas());
			double d = Math.hypot(pixel.x - x, pixel.y - y);
			if (d <= bestDistance)
			{
				best = i;
				bestDistance = d;
			}
		}
		// The distance returned is the one found in the loop, with ties going to the later index.
		return best < 0 ? null : new javafx.util.Pair<>(best, bestDistance);
	}

	/** How many pixels the point shows away from the pixel; infinite without a view to show it in. */
	public static double distanceTo(Point2d pixel, Point3d point, Matrix4d transform, RenderContext context)
	{
		if (pixel == null || point == null || context == null || context.getCanvas() == null)
		{
			// Infinity is greater than any finite radius, so it never passes a radius test.
			return Double.POSITIVE_INFINITY;
		}
		Point2d shown = pixelOf(new Point3d(point), transform, context.getCanvas());
		return Math.hypot(shown.x - pixel.x, shown.y - pixel.y);
	}

	/** How many pixels the point shows away from the pixel in the canvas's view. */
	public static double distanceTo(org.jogamp.vecmath.Tuple2d pixel, Point3d point, Matrix4d transform, Canvas3D canvas)
	{
		// Wraps the canvas in a new render context on each call.
		return distanceTo(pixel != null ? new Point2d(pixel) : null, point, transform, new RenderContext(canvas));
	}

	/** The index of the closest point in the canvas's view within {@code radius} pixels and its distance; null when none is. */
	public static javafx.util.Pair<Integer, Double> nearest(int x, int y, List<? extends Point3d> points,
			Matrix4d transform, Canvas3D canvas, double radius)
	{
		// Null points give null without building a context.
		return points == null ? null : findNearestPair(x, y, points, transform, new RenderContext(canvas), radius);
	}
}
