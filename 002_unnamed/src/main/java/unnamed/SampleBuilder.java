package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2d;

import geometry.Coord2;

/** Fits a circle to the points of a cross section, given in the plane of its frame (x across, y to the side). */
public class SampleBuilder
{
	private final Frame frame;
	private final List<Point2d> points;
	private final double expectedRadius;
	private final double tolerance;
	private final double maxExtent;

	private SampleBuilder(Frame frame, List<Point2d> points, double expectedRadius, double tolerance, double maxExtent)
	{
		this.frame = frame;
		this.points = points;
		this.expectedRadius = expectedRadius;
		this.tolerance = tolerance;
		this.maxExtent = maxExtent;
	}

	/**
	 * A builder for the points within the extents of the frame's plane, or null with fewer than three. The fitted radius
	 * may differ from the expected one by {@code tolerance} times it.
	 */
	public static SampleBuilder build(Frame frame, double extentX, double extentY, List<?> points, List<?> indices,
			double tolerance, double expectedRadius, Path resultsDir, String name, boolean keepAll, Object progress,
			double cell, double depth, double height, int mode)
	{
		List<Point2d> kept = new ArrayList<>();
		for (Object o : points)
		{
			// Each entry is cast to SamplePoint; any other type throws ClassCastException.
			Point2d p = ((SamplePoint) o).getPosition();
			// keepAll skips the extent test. With extentX 2 and extentY 2, the point (1.5, -2.5)
			// is dropped because |y| > 2.
			if (keepAll || (Math.abs(p.x) <= extentX && Math.abs(p.y) <= extentY))
			{
				kept.add(p);
			}
		}
		// Three points are the fewest that fix a circle.
		if (kept.size() < 3)
		{
			return null;
		}
		// The larger extent becomes the farthest the fitted center may lie from (x0, y0).
		return new SampleBuilder(frame, kept, expectedRadius, tolerance, Math.max(extentX, extentY));
	}

	/** The least squares circle of the points, its center taken relative to (x0, y0); null when it does not fit. */
	public Sample build(double x0, double y0)
	{
		double[] circle = fitCircle(points, x0, y0, expectedRadius, tolerance, maxExtent);
		if (circle == null)
		{
			return null;
		}
		// The fitted y goes in as the second argument and x as the third; swapping them moves the
		// center.
		Coord2 center = frame.toPoint(0.0, circle[1] + y0, circle[0] + x0);
		return new Sample(center, circle[2], points.size());
	}

	/**
	 * The center (relative to (x0, y0)) and radius of the least squares circle of the points; null when it does not fit,
	 * its radius differs from the expected one by more than {@code tolerance} times it, or its center lies beyond the extent.
	 */
	static double[] fitCircle(List<Point2d> points, double x0, double y0, double expectedRadius, double tolerance,
			double maxExtent)
	{
		double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0, sxz = 0, syz = 0, sz = 0;
		int n = points.size();
		for (Point2d p : points)
		{
			// Shifting the points by (x0, y0) before squaring keeps the sums smaller, so the
			// determinant is less affected by rounding far from the origin.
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
		// solve for a, b, c of x^2 + y^2 + a x + b y + c = 0
		double[][] m = { { sxx, sxy, sx }, { sxy, syy, sy }, { sx, sy, n } };
		// The normal equations for the least squares minimum of the sum of (z + a x + b y + c)^2
		// over the points.
		double[] v = { -sxz, -syz, -sz };
		double[] abc = solve(m, v);
		if (abc == null)
		{
			return null;
		}
		// From x^2 + y^2 + a x + b y + c = 0 the center is (-a/2, -b/2). Points on the circle with
		// center (1, 0) and radius 1 give a = -2, b = 0, c = 0, so cx = 1 and r2 = 1.
		double cx = -abc[0] / 2.0;
		double cy = -abc[1] / 2.0;
		double r2 = cx * cx + cy * cy - abc[2];
		// r2 at or below zero means the equation describes no real circle.
		if (r2 <= 0.0)
		{
			return null;
		}
		double radius = Math.sqrt(r2);
		// An expected radius of 0 or less skips this test. Expected 0.5 with tolerance 0.1 accepts
		// radii from 0.45 to 0.55.
		if (expectedRadius > 0.0 && Math.abs(radius - expectedRadius) > tolerance * expectedRadius)
		{
			return null;
		}
		if (Math.hypot(cx, cy) > maxExtent)
		{
			return null;
		}
		return new double[] { cx, cy, radius };
	}

	private static double[] solve(double[][] m, double[] v)
	{
		double det = det(m);
		// Collinear or coincident points make the determinant about zero. The threshold is
		// absolute, so its effect changes with the units and the spread of the points.
		if (Math.abs(det) < 1e-18)
		{
			return null;
		}
		double[] r = new double[3];
		// Cramer's rule: each unknown is det(m with column c replaced by v) / det(m).
		for (int c = 0; c < 3; c++)
		{
			// The rows are cloned so m stays intact for the next column.
			double[][] k = { m[0].clone(), m[1].clone(), m[2].clone() };
			for (int row = 0; row < 3; row++)
			{
				k[row][c] = v[row];
			}
			r[c] = det(k) / det;
		}
		return r;
	}

	private static double det(double[][] m)
	{
		return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	}
}
