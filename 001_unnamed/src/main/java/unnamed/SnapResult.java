package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The line and plane that fit a set of points best (by their principal axes): the centre, the direction of the
 * largest spread, the normal of the smallest, and how far the points lie from the plane and from the line.
 */
public class SnapResult
{
	/**
	 * Both point and hitPoint start at the centre of the points.
	 */
	public Point3d point;
	public Point3d hitPoint;
	public Vector3d direction;
	public Vector3d normal;
	/** Root mean square distance of the points from the fitted plane. */
	public double distance;
	/** Root mean square distance of the points from the fitted line. */
	public double error;

	/** The fit of the points (Tuple3d or Tuple3f); null for fewer than three. */
	public static SnapResult find(List<?> points, double tolerance, boolean planar)
	{
		List<Point3d> list = new ArrayList<>();
		if (points != null)
		{
			for (Object o : points)
			{
				// Other objects are skipped. The points are copied, so the input list is not
				// changed.
				if (o instanceof Tuple3d t)
				{
					list.add(new Point3d(t));
				}
				else if (o instanceof Tuple3f t)
				{
					list.add(new Point3d(t));
				}
			}
		}
		SnapResult result = fit(list);
		// For a planar fit, a plane residual below the tolerance becomes exactly zero. Direction
		// and normal are not changed.
		if (result != null && planar && result.distance < tolerance)
		{
			result.distance = 0;
		}
		return result;
	}

	/**
	 * The fit of the points of the targets (point layers, shapes or single points) that lie within the radius of the
	 * origin, given in the group's coordinates; null when fewer than three (or {@code minCount}) points are near.
	 */
	public static SnapResult find(Point3d origin, Group2 group, double radius, List<?> targets, int kind,
			Object filter, boolean visibleOnly, int minCount, boolean global, boolean refine)
	{
		if (origin == null || targets == null)
		{
			return null;
		}
		// The origin is moved out of the group's coordinates before distances are measured.
		Point3d centre = group != null ? Collection2.toGlobal(new Point3d(origin), group, null) : new Point3d(origin);
		List<Point3d> near = new ArrayList<>();
		for (Object target : targets)
		{
			// The filter is compared by identity, so only that very object is left out.
			if (target == filter || (visibleOnly && target instanceof Config3 c && c.isHidden()))
			{
				continue;
			}
			if (target instanceof BaseShape shape)
			{
				for (Point3d p : shape.toPoints(shape.points))
				{
					addNear(p, centre, radius, near);
				}
			}
			else if (target instanceof CloudLayer layer)
			{
				for (Point2 p : layer.getPoints())
				{
					addNear(p, centre, radius, near);
				}
			}
			else if (target instanceof Tuple3d t)
			{
				addNear(t, centre, radius, near);
			}
		}
		// A plane needs three points, so a minCount below 3 does not lower the bar. For example,
		// minCount 2 still needs 3.
		if (near.size() < Math.max(3, minCount))
		{
			return null;
		}
		SnapResult result = fit(near);
		// Only the centre is moved back into the group's coordinates. Direction and normal stay as
		// fitted.
		if (result != null && group != null && !global)
		{
			result.point = Collection2.toLocal(result.point, group);
			result.hitPoint = new Point3d(result.point);
		}
		return result;
	}

	/**
	 * The main direction of the vectors (unit length when {@code normalize}) as the normal, refined over the rounds: each
	 * round leaves out the vectors that lie farthest from the previous round's direction. Null without vectors.
	 */
	public static SnapResult snap(List<?> vectors, int rounds, boolean normalize)
	{
		Partition split = Partition.split(vectors, rounds, normalize);
		if (split == null)
		{
			return null;
		}
		SnapResult r = new SnapResult();
		r.normal = split.best == null ? null : new Vector3d(split.best);
		return r;
	}

	private static void addNear(Tuple3d p, Point3d centre, double radius, List<Point3d> into)
	{
		Point3d q = new Point3d(p);
		if (q.distance(centre) <= radius)
		{
			into.add(q);
		}
	}

	/** The principal-axes fit of the points; null for fewer than three. */
	public static SnapResult fit(List<Point3d> points)
	{
		int n = points.size();
		if (n < 3)
		{
			return null;
		}
		Point3d c = new Point3d();
		for (Point3d p : points)
		{
			c.add(p);
		}
		c.scale(1.0 / n);
		double[][] m = new double[3][3];
		for (Point3d p : points)
		{
			double[] d = { p.x - c.x, p.y - c.y, p.z - c.z };
			for (int i = 0; i < 3; i++)
			{
				for (int j = 0; j < 3; j++)
				{
					// Dividing by n makes each eigenvalue the mean squared spread along its axis.
					m[i][j] += d[i] * d[j] / n;
				}
			}
		}
		double[][] v = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
		// Afterwards the diagonal of m holds the eigenvalues and the columns of v hold the axes.
		jacobi(m, v);
		int largest = 0;
		int smallest = 0;
		// Ties keep the lower index. With equal spreads on every axis, both indices stay 0 and
		// direction equals normal.
		for (int i = 1; i < 3; i++)
		{
			if (m[i][i] > m[largest][largest])
			{
				largest = i;
			}
			if (m[i][i] < m[smallest][smallest])
			{
				smallest = i;
			}
		}
		SnapResult r = new SnapResult();
		r.point = new Point3d(c);
		r.hitPoint = new Point3d(c);
		r.direction = new Vector3d(v[0][largest], v[1][largest], v[2][largest]);
		r.direction.normalize();
		r.normal = new Vector3d(v[0][smallest], v[1][smallest], v[2][smallest]);
		r.normal.normalize();
		double trace = m[0][0] + m[1][1] + m[2][2];
		// The smallest eigenvalue is the mean squared distance from the plane. For points all on z
		// = 0 it is 0. Math.max absorbs small negative rounding.
		r.distance = Math.sqrt(Math.max(0, m[smallest][smallest]));
		// The trace minus the largest eigenvalue is the mean squared distance from the line
		// through the centre. Collinear points give 0.
		r.error = Math.sqrt(Math.max(0, trace - m[largest][largest]));
		return r;
	}

	/** Diagonalises the symmetric matrix in place; the columns of v become its eigenvectors. */
	private static void jacobi(double[][] a, double[][] v)
	{
		// At most 50 sweeps. The loop stops earlier once the off-diagonal squares sum below 1e-24.
		for (int sweep = 0; sweep < 50; sweep++)
		{
			double off = a[0][1] * a[0][1] + a[0][2] * a[0][2] + a[1][2] * a[1][2];
			if (off < 1e-24)
			{
				return;
			}
			for (int p = 0; p < 2; p++)
			{
				for (int q = p + 1; q < 3; q++)
				{
					// A near-zero entry is skipped, so it is never divided by.
					if (Math.abs(a[p][q]) < 1e-30)
					{
						continue;
					}
					double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					// Math.signum gives 0 when theta is 0, so t is set to 1 separately below.
					double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					if (theta == 0)
					{
						t = 1;
					}
					double cos = 1 / Math.sqrt(t * t + 1);
					double sin = t * cos;
					// The rotation is applied to the columns, then the rows of a, and collected in
					// v.
					for (int k = 0; k < 3; k++)
					{
						double akp = a[k][p];
						double akq = a[k][q];
						a[k][p] = cos * akp - sin * akq;
						a[k][q] = sin * akp + cos * akq;
					}
					for (int k = 0; k < 3; k++)
					{
						double apk = a[p][k];
						double aqk = a[q][k];
						a[p][k] = cos * apk - sin * aqk;
						a[q][k] = sin * apk + cos * aqk;
					}
					for (int k = 0; k < 3; k++)
					{
						double vkp = v[k][p];
						double vkq = v[k][q];
						v[k][p] = cos * vkp - sin * vkq;
						v[k][q] = sin * vkp + cos * vkq;
					}
				}
			}
		}
	}
}
