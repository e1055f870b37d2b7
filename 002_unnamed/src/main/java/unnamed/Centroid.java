package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** The line that fits points best: their mean and the direction along which they spread most. */
public final class Centroid
{
	private Centroid()
	{
	}

	/**
	 * A frame at the points' mean whose x axis is their main direction, turned to point from the first point towards the
	 * last; null for fewer than two points.
	 */
	public static Frame average(List<?> points)
	{
		// Null for fewer than two points, and also when all the points coincide.
		Tuple3d[] fit = meanAndAxis(points);
		if (fit == null)
		{
			return null;
		}
		Frame frame = new Frame();
		frame.setPosition((org.jogamp.vecmath.Point3d) fit[0]);
		frame.setAxis(new geometry.Mode(fit[1]), false);
		return frame;
	}

	/** Where the points reach along the axis through the base, least and most, and their mean distance from it. */
	static double[] extent(List<? extends Tuple3d> points, Tuple3d base, Vector3d axis)
	{
		// For an empty list, min and max stay infinite and the mean distance is 0/0, which is NaN.
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, sum = 0.0;
		for (Tuple3d p : points)
		{
			Vector3d v = new Vector3d(p.x - base.x, p.y - base.y, p.z - base.z);
			// The axis is taken to be unit length, so t is the distance along it.
			double t = v.dot(axis);
			min = Math.min(min, t);
			max = Math.max(max, t);
			Vector3d across = new Vector3d(axis);
			across.scale(t);
			// What remains is the part across the axis. For example, with axis (1,0,0), base at
			// the origin and point (2,3,0), t is 2 and the distance is 3.
			v.sub(across);
			sum += v.length();
		}
		return new double[] { min, max, sum / points.size() };
	}

	/** The points' mean and their main direction, turned from the first point towards the last; null for fewer than two. */
	static Tuple3d[] meanAndAxis(List<?> points)
	{
		if (points == null || points.size() < 2)
		{
			return null;
		}
		double[] mean = new double[3];
		for (Object o : points)
		{
			Tuple3d p = (Tuple3d) o;
			mean[0] += p.x;
			mean[1] += p.y;
			mean[2] += p.z;
		}
		for (int i = 0; i < 3; i++)
		{
			mean[i] /= points.size();
		}
		// The scatter matrix is symmetric, and its top eigenvector is the direction of most
		// spread.
		double[][] scatter = new double[3][3];
		for (Object o : points)
		{
			Tuple3d p = (Tuple3d) o;
			double[] d = { p.x - mean[0], p.y - mean[1], p.z - mean[2] };
			for (int i = 0; i < 3; i++)
			{
				for (int j = 0; j < 3; j++)
				{
					scatter[i][j] += d[i] * d[j];
				}
			}
		}
		Vector3d axis = mainDirection(scatter);
		if (axis == null)
		{
			return null;
		}
		Tuple3d first = (Tuple3d) points.get(0);
		Tuple3d last = (Tuple3d) points.get(points.size() - 1);
		Vector3d span = new Vector3d(last.x - first.x, last.y - first.y, last.z - first.z);
		// The eigenvector's sign is arbitrary; this makes the axis run from the first point to the
		// last. A span of exactly 0 along the axis leaves the sign as found.
		if (span.dot(axis) < 0.0)
		{
			axis.negate();
		}
		return new Tuple3d[] { new org.jogamp.vecmath.Point3d(mean[0], mean[1], mean[2]), axis };
	}

	/** The unit eigenvector of the largest eigenvalue of the symmetric matrix, or null when it is zero. */
	static Vector3d mainDirection(double[][] m)
	{
		// The start vector has no zero component, so it is unlikely to be orthogonal to the main
		// direction.
		Vector3d v = new Vector3d(1.0, 0.7, 0.3);
		// This is power iteration, run for a fixed 100 rounds; convergence slows when the two
		// largest eigenvalues are close.
		for (int round = 0; round < 100; round++)
		{
			Vector3d next = new Vector3d(m[0][0] * v.x + m[0][1] * v.y + m[0][2] * v.z,
					m[1][0] * v.x + m[1][1] * v.y + m[1][2] * v.z, m[2][0] * v.x + m[2][1] * v.y + m[2][2] * v.z);
			double length = next.length();
			// A zero product happens for the all-zero matrix, when all points coincide.
			if (length == 0.0)
			{
				return null;
			}
			// Normalising every round keeps the values from growing without bound.
			next.scale(1.0 / length);
			v = next;
		}
		return v;
	}
}
