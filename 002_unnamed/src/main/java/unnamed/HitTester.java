package unnamed;

import java.awt.geom.Point2D;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** Which vertex or edge of an element shows under the mouse in a view (the pixels from {@link ScreenMath}). */
public final class HitTester {

	private HitTester() {
	}

	/**
	 * The index of the vertex that shows within {@code radius} pixels of (x, y): with {@code nearest} the closest such
	 * vertex, else the first one; -1 when none does. The points are moved by the transform first, where one is given.
	 */
	public static int pickVertex(int x, int y, List<? extends Tuple3d> points, Matrix4d transform, boolean nearest, ShapeInfo info,
			double radius) {
		if (points == null || info == null) {
			return -1;
		}
		int best = -1;
		// radius is the cut-off; with <=, a vertex exactly at radius still counts.
		double bestDistance = radius;
		for (int i = 0; i < points.size(); i++) {
			Point2D.Double pixel = pixelOf(points.get(i), transform, info);
			// Points that do not project to the view are skipped.
			if (pixel == null) {
				continue;
			}
			double d = pixel.distance(x, y);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
				// Without nearest the first vertex within reach wins, even when a later one is
				// closer.
				if (!nearest) {
					break;
				}
			}
		}
		return best;
	}

	/**
	 * The index i of the edge from vertex i to vertex i + 1 (the last one back to the first) that shows nearest to (x, y)
	 * within {@code radius} pixels; -1 when none does.
	 */
	public static int pickEdge(int x, int y, List<? extends Tuple3d> points, Matrix4d transform, ShapeInfo info, double radius) {
		if (points == null || points.size() < 2 || info == null) {
			return -1;
		}
		int n = points.size();
		Point2D.Double[] pixels = new Point2D.Double[n];
		for (int i = 0; i < n; i++) {
			pixels[i] = pixelOf(points.get(i), transform, info);
		}
		int best = -1;
		double bestDistance = radius;
		// Two points make one segment, not the same one twice; three or more close the loop with
		// edge n - 1 back to 0.
		int edges = n == 2 ? 1 : n;
		for (int i = 0; i < edges; i++) {
			Point2D.Double a = pixels[i];
			Point2D.Double b = pixels[(i + 1) % n];
			// An edge with an end that does not project is skipped.
			if (a == null || b == null) {
				continue;
			}
			double d = segmentDistance(x, y, a, b);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	private static Point2D.Double pixelOf(Tuple3d point, Matrix4d transform, ShapeInfo info) {
		Point3d p = new Point3d(point);
		if (transform != null) {
			transform.transform(p);
		}
		return ScreenMath.project(info, p.x, p.y, p.z);
	}

	private static double segmentDistance(double px, double py, Point2D.Double a, Point2D.Double b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double len = dx * dx + dy * dy;
		// t is clamped to 0..1, so the distance is to the segment, not its line; a near-zero
		// segment counts as its first point. Example: a (0,0), b (10,0), p (15,3) gives
		// hypot(5,3), about 5.83.
		double t = len < 1e-12 ? 0 : Math.max(0, Math.min(1, ((px - a.x) * dx + (py - a.y) * dy) / len));
		return Math.hypot(px - (a.x + t * dx), py - (a.y + t * dy));
	}
}
