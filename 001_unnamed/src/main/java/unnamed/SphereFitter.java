package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** Fits a sphere to points: a linear least squares fit, and a refinement of a given sphere on other points. */
public class SphereFitter
{
	private FitResult result;

	/** Fits the sphere to the points (at least four, not in one plane); false when it cannot be fitted. */
	public boolean fit(List<NodeKeys> points)
	{
		result = null;
		if (points == null || points.size() < 4)
		{
			return false;
		}
		// x^2 + y^2 + z^2 = 2ax + 2by + 2cz + d, solved for a, b, c, d by the normal equations
		double[][] m = new double[4][5];
		for (NodeKeys p : points)
		{
			double x = p.getX(), y = p.getY(), z = p.getZ();
			double[] row = { 2 * x, 2 * y, 2 * z, 1 };
			double rhs = x * x + y * y + z * z;
			for (int i = 0; i < 4; i++)
			{
				for (int j = 0; j < 4; j++)
				{
					// Builds AᵀA in columns 0 to 3 and Aᵀb in column 4, with one row of A per
					// point.
					m[i][j] += row[i] * row[j];
				}
				m[i][4] += row[i] * rhs;
			}
		}
		double[] s = solve(m);
		if (s == null)
		{
			return false;
		}
		// From the sphere equation, d = r² − a² − b² − c². For example, centre (1, 0, 0) with
		// radius 2 gives d = 3, so r² = 3 + 1 = 4.
		double r2 = s[3] + s[0] * s[0] + s[1] * s[1] + s[2] * s[2];
		// Written as !(r2 > 0) so that NaN is rejected as well as zero and negative values.
		if (!(r2 > 0))
		{
			return false;
		}
		double r = Math.sqrt(r2);
		result = new FitResult(s[0], s[1], s[2], r, rms(points, s[0], s[1], s[2], r));
		return true;
	}

	/** Centre x, y, z and radius of the last fit, null before one succeeded. */
	public double[] getValues()
	{
		return result != null ? result.getValues() : null;
	}

	/**
	 * The sphere refined from the given centre and radius on the points (Gauss-Newton steps on the distances to the
	 * surface); null for fewer than four points.
	 */
	public static FitResult refine(Tuple3d center, double radius, List<NodeKeys> points, Object options)
	{
		if (points == null || points.size() < 4 || center == null)
		{
			return null;
		}
		double cx = center.x, cy = center.y, cz = center.z, r = radius;
		// At most 20 steps. It stops earlier once the summed size of a step falls below 1e-9.
		for (int iteration = 0; iteration < 20; iteration++)
		{
			double[][] m = new double[4][5];
			for (NodeKeys p : points)
			{
				double dx = p.getX() - cx, dy = p.getY() - cy, dz = p.getZ() - cz;
				double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
				// A point at the centre has no direction, so it is left out of this step but still
				// counts in rms.
				if (d == 0)
				{
					continue;
				}
				// These are the derivatives of the residual d − r with respect to cx, cy, cz and
				// r.
				double[] j = { -dx / d, -dy / d, -dz / d, -1 };
				double residual = d - r;
				for (int a = 0; a < 4; a++)
				{
					for (int b = 0; b < 4; b++)
					{
						m[a][b] += j[a] * j[b];
					}
					// The right side is −Jᵀ·residual, so solving gives the Gauss-Newton step.
					m[a][4] -= j[a] * residual;
				}
			}
			double[] step = solve(m);
			if (step == null)
			{
				return null;
			}
			cx += step[0];
			cy += step[1];
			cz += step[2];
			r += step[3];
			if (Math.abs(step[0]) + Math.abs(step[1]) + Math.abs(step[2]) + Math.abs(step[3]) < 1e-9)
			{
				break;
			}
		}
		// A radius that has ended at zero or below gives null.
		return r > 0 ? new FitResult(cx, cy, cz, r, rms(points, cx, cy, cz, r)) : null;
	}

	private static double rms(List<NodeKeys> points, double cx, double cy, double cz, double r)
	{
		double sum = 0;
		for (NodeKeys p : points)
		{
			double dx = p.getX() - cx, dy = p.getY() - cy, dz = p.getZ() - cz;
			double e = Math.sqrt(dx * dx + dy * dy + dz * dz) - r;
			sum += e * e;
		}
		return Math.sqrt(sum / points.size());
	}

	/** Solves the 4x4 system in the augmented matrix by Gaussian elimination; null when it is singular. */
	private static double[] solve(double[][] m)
	{
		int n = 4;
		for (int col = 0; col < n; col++)
		{
			int pivot = col;
			for (int row = col + 1; row < n; row++)
			{
				if (Math.abs(m[row][col]) > Math.abs(m[pivot][col]))
				{
					pivot = row;
				}
			}
			// Partial pivoting is used. A best pivot under 1e-12 counts as singular.
			if (Math.abs(m[pivot][col]) < 1e-12)
			{
				return null;
			}
			double[] t = m[col];
			m[col] = m[pivot];
			m[pivot] = t;
			// Gauss-Jordan clears both above and below the pivot, so each row ends holding only
			// its diagonal.
			for (int row = 0; row < n; row++)
			{
				if (row != col)
				{
					double f = m[row][col] / m[col][col];
					for (int k = col; k <= n; k++)
					{
						m[row][k] -= f * m[col][k];
					}
				}
			}
		}
		double[] x = new double[n];
		for (int i = 0; i < n; i++)
		{
			x[i] = m[i][4] / m[i][i];
		}
		return x;
	}
}
