package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2d;

/** Fits a circle to the points of a pipe cross section, given in the plane of its frame. */
public class Segment {
	private final Camera frame;
	private final List<Point2d> points;
	private final List<Integer> indices;
	private final double expectedRadius;
	private final double tolerance;
	private final double maxExtent;

	private Segment(Camera frame, List<Point2d> points, List<Integer> indices, double expectedRadius, double tolerance, double maxExtent) {
		this.frame = frame;
		this.points = points;
		this.indices = indices;
		this.expectedRadius = expectedRadius;
		this.tolerance = tolerance;
		this.maxExtent = maxExtent;
	}

	/**
	 * A segment of the points within the extents of the frame's plane, or null with fewer than three. The fitted radius
	 * may differ from the expected one by {@code tolerance} times it.
	 */
	public static Segment fit(Camera frame, double extentX, double extentY, List<?> samples, List<?> indices, double tolerance,
			double expectedRadius, Path path, String name, boolean keepAll, Object progress, double step, double minSpacing,
			double maxSpacing, double param) {
		List<Point2d> kept = new ArrayList<>();
		List<Integer> keptIndices = new ArrayList<>();
		for (int i = 0; i < samples.size(); i++) {
			Point2d p = ((SamplePoint) samples.get(i)).getPosition();
			if (keepAll || (Math.abs(p.x) <= extentX && Math.abs(p.y) <= extentY)) {
				kept.add(p);
				if (indices != null && i < indices.size()) {
					keptIndices.add((Integer) indices.get(i));
				}
			}
		}
		if (kept.size() < 3) {
			return null;
		}
		return new Segment(frame, kept, keptIndices, expectedRadius, tolerance, Math.max(extentX, extentY));
	}

	/** The center of the least squares circle of the points, taken relative to (x0, y0); null when it does not fit. */
	public Waypoint waypointAt(double x0, double y0) {
		double sx = 0;
		double sy = 0;
		double sxx = 0;
		double syy = 0;
		double sxy = 0;
		double sxz = 0;
		double syz = 0;
		double sz = 0;
		int n = points.size();
		for (Point2d p : points) {
			double x = p.x - x0;
			double y = p.y - y0;
			double z = x * x + y * y;
			sx += x;
			sy += y;
			sxx += x * x;
			syy += y * y;
			sxy += x * y;
			sxz += x * z;
			syz += y * z;
			sz += z;
		}
		// Solve x^2 + y^2 + a x + b y + c = 0 for a, b and c.
		double[][] m = { { sxx, sxy, sx }, { sxy, syy, sy }, { sx, sy, n } };
		double[] v = { -sxz, -syz, -sz };
		double[] abc = solve(m, v);
		if (abc == null) {
			return null;
		}
		double cx = -abc[0] / 2.0;
		double cy = -abc[1] / 2.0;
		double r2 = cx * cx + cy * cy - abc[2];
		if (r2 <= 0.0) {
			return null;
		}
		double radius = Math.sqrt(r2);
		if (expectedRadius > 0.0 && Math.abs(radius - expectedRadius) > tolerance * expectedRadius) {
			return null;
		}
		if (Math.hypot(cx, cy) > maxExtent) {
			return null;
		}
		return new Waypoint(frame, cx + x0, cy + y0, radius, indices, null);
	}

	private static double[] solve(double[][] m, double[] v) {
		double det = det(m);
		if (Math.abs(det) < 1e-18) {
			return null;
		}
		double[] r = new double[3];
		for (int c = 0; c < 3; c++) {
			double[][] k = { m[0].clone(), m[1].clone(), m[2].clone() };
			for (int row = 0; row < 3; row++) {
				k[row][c] = v[row];
			}
			r[c] = det(k) / det;
		}
		return r;
	}

	private static double det(double[][] m) {
		return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	}
}
