package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The surface found near a point: the plane that fits the points of the targets around it best (by their principal
 * axes), with its centre, its normal and how far the points lie from it.
 */
public class SurfaceHit {
	public Point3d point;
	public Vector3d normal;
	/** Root mean square distance of the points from the fitted plane. */
	public double distance;

	/**
	 * The fit of the points of the targets (single points, or elements by their curve and axis points) that lie within the
	 * radius of the position; null when fewer than three (or {@code minCount}) are near.
	 */
	public static SurfaceHit find(Tuple3d position, Project project, double radius, List<?> targets, int kind, Object filter,
			boolean shownOnly, int minCount, boolean global, boolean refine) {
		// Without a position or targets there is nothing to fit.
		if (position == null || targets == null) {
			return null;
		}
		Point3d centre = new Point3d(position);
		List<Point3d> near = new ArrayList<>();
		for (Object target : targets) {
			// The filter object is skipped by identity. Hidden elements are skipped only when
			// shownOnly is set.
			if (target == filter || (shownOnly && target instanceof SceneElement e && !e.isShown())) {
				continue;
			}
			// Elements add both their curve and axis points. Targets of any other type are
			// ignored.
			if (target instanceof SceneElement element) {
				addNear(element.getCurvePoints(), centre, radius, near);
				addNear(element.getAxisPoints(), centre, radius, near);
			} else if (target instanceof Tuple3d t) {
				addNear(new Point3d(t), centre, radius, near);
			} else if (target instanceof Tuple3f t) {
				addNear(new Point3d(t), centre, radius, near);
			}
		}
		// A plane needs at least three points, and minCount can only raise that: minCount 2 still
		// needs 3.
		if (near.size() < Math.max(3, minCount)) {
			return null;
		}
		return fit(near);
	}

	/** The plane fit of the points: their centre, the axis of their smallest spread and its root mean square. */
	static SurfaceHit fit(List<Point3d> points) {
		// find passes at least three points. An empty list would give NaN values here.
		int n = points.size();
		Point3d c = new Point3d();
		for (Point3d p : points) {
			c.add(p);
		}
		c.scale(1.0 / n);
		// The covariance matrix of the points. It is symmetric, which jacobi relies on.
		double[][] m = new double[3][3];
		for (Point3d p : points) {
			double[] d = { p.x - c.x, p.y - c.y, p.z - c.z };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					m[i][j] += d[i] * d[j] / n;
				}
			}
		}
		// v starts as the identity, so after jacobi its columns are the eigenvectors of m.
		double[][] v = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
		jacobi(m, v);
		// After jacobi the diagonal holds the eigenvalues. The smallest is the spread along the
		// normal.
		int smallest = 0;
		for (int i = 1; i < 3; i++) {
			if (m[i][i] < m[smallest][smallest]) {
				smallest = i;
			}
		}
		SurfaceHit hit = new SurfaceHit();
		hit.point = c;
		hit.normal = new Vector3d(v[0][smallest], v[1][smallest], v[2][smallest]);
		hit.normal.normalize();
		// The square root of that variance is the RMS distance from the plane. max(0) absorbs tiny
		// negative round-off. Points at z = 1 and z = -1 give variance 1 and distance 1.
		hit.distance = Math.sqrt(Math.max(0, m[smallest][smallest]));
		return hit;
	}

	/** Diagonalises the symmetric matrix in place; the columns of v become its eigenvectors. */
	private static void jacobi(double[][] a, double[][] v) {
		// At most 50 sweeps. It stops early once the squared off-diagonal entries sum below 1e-24.
		for (int sweep = 0; sweep < 50; sweep++) {
			double off = a[0][1] * a[0][1] + a[0][2] * a[0][2] + a[1][2] * a[1][2];
			if (off < 1e-24) {
				return;
			}
			for (int p = 0; p < 2; p++) {
				for (int q = p + 1; q < 3; q++) {
					// Pairs already near zero are skipped, which also avoids dividing by zero in
					// theta.
					if (Math.abs(a[p][q]) < 1e-30) {
						continue;
					}
					double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					// t is the smaller root of t² + 2θt - 1 = 0, the rotation that zeros a[p][q].
					// Equal diagonal entries (theta 0) give t = 1, a 45 degree turn.
					double t = theta == 0 ? 1 : Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					double cos = 1 / Math.sqrt(t * t + 1);
					double sin = t * cos;
					// Columns first, then rows, so a becomes JᵀAJ and stays symmetric.
					for (int k = 0; k < 3; k++) {
						double akp = a[k][p];
						double akq = a[k][q];
						a[k][p] = cos * akp - sin * akq;
						a[k][q] = sin * akp + cos * akq;
					}
					for (int k = 0; k < 3; k++) {
						double apk = a[p][k];
						double aqk = a[q][k];
						a[p][k] = cos * apk - sin * aqk;
						a[q][k] = sin * apk + cos * aqk;
					}
					// v * J collects the rotations, so its columns follow the eigenvectors.
					for (int k = 0; k < 3; k++) {
						double vkp = v[k][p];
						double vkq = v[k][q];
						v[k][p] = cos * vkp - sin * vkq;
						v[k][q] = sin * vkp + cos * vkq;
					}
				}
			}
		}
	}

	private static void addNear(List<? extends Tuple3d> points, Point3d centre, double radius, List<Point3d> into) {
		// Null lists add nothing. Each point is copied, so the result holds its own instances.
		if (points != null) {
			for (Tuple3d p : points) {
				addNear(new Point3d(p), centre, radius, into);
			}
		}
	}

	private static void addNear(Point3d p, Point3d centre, double radius, List<Point3d> into) {
		// Points exactly at the radius count as near.
		if (p.distance(centre) <= radius) {
			into.add(p);
		}
	}
}
