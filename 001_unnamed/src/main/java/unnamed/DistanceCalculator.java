/*
 * Vector helpers over vecmath tuples in float and double: distances, differences and directions,
 * offsets, dot and cross products, line–line and line–plane intersections, and camera frames.
 * Float and mixed overloads compute in double, many by converting their arguments and calling the
 * double version, and several methods are aliases of one another. Lines are an origin plus a
 * direction vector; lineParameters finds the closest-approach parameters that closestPoint,
 * closestOnAxis, intersect and lineDistance build on. Near-zero lengths and denominators are
 * caught with EPSILON and answered with a fallback or null instead of NaN.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

public class DistanceCalculator {
	public static final double PIXEL_FACTOR = 1.0;
	/**
	 * Below this a length or denominator counts as zero; lineParameters scales it by the product
	 * of the squared direction lengths.
	 */
	private static final double EPSILON = 1e-12;

	private static final Vector3d WORLD_UP = new Vector3d(0.0, 0.0, 1.0);
	/**
	 * Zero vector; getPivot, like the up getters, hands out a copy so callers cannot change the
	 * shared constant.
	 */
	private static final Vector3d PIVOT = new Vector3d();

	public static double distance(Tuple3d a, Tuple3d b) {
		return Math.sqrt(distanceSquared(a.x, a.y, a.z, b.x, b.y, b.z));
	}

	public static double distance(Tuple3f a, Tuple3f b) {
		return Math.sqrt(distanceSquared(a.x, a.y, a.z, b.x, b.y, b.z));
	}

	public static double distance(Tuple3f a, Tuple3d b) {
		return Math.sqrt(distanceSquared(a.x, a.y, a.z, b.x, b.y, b.z));
	}

	public static double distanceBetween(Tuple3d a, Tuple3d b) {
		return distance(a, b);
	}

	public static double distanceBetween(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Math.sqrt(distanceSquared(x1, y1, z1, x2, y2, z2));
	}

	public static double distance3d(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Math.sqrt(distanceSquared(x1, y1, z1, x2, y2, z2));
	}

	/**
	 * Squared Euclidean distance: (0,0,0) to (1,2,2) gives 1+4+4 = 9, so distance returns 3.
	 */
	private static double distanceSquared(double x1, double y1, double z1, double x2, double y2, double z2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double dz = z2 - z1;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Distance from (x,y,z) to the plane through (px,py,pz) with normal (nx,ny,nz); dividing by
	 * the normal's length means it need not be unit. Point (0,0,5) with normal (0,0,2) gives
	 * |5·2|/2 = 5. A near-zero normal falls back to the distance between the two points.
	 */
	public static double pointDistance(double x, double y, double z, double px, double py, double pz, double nx, double ny,
			double nz) {
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (length < EPSILON) {
			return distance3d(x, y, z, px, py, pz);
		}
		return Math.abs((x - px) * nx + (y - py) * ny + (z - pz) * nz) / length;
	}

	/**
	 * To minus from; the aliases vectorBetween and between return the same.
	 */
	public static Vector3d difference(Tuple3d from, Tuple3d to) {
		return new Vector3d(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public static Vector3d vectorBetween(Tuple3d from, Tuple3d to) {
		return difference(from, to);
	}

	public static Vector3d between(Tuple3d from, Tuple3d to) {
		return difference(from, to);
	}

	public static Vector3d towards(Tuple3d from, Tuple3d to) {
		return direction(from, to);
	}

	public static Vector3d towards(Tuple3d from, Tuple3f to) {
		return direction(from, new Point3d(to));
	}

	/**
	 * Unit vector from from towards to; equal points give the zero vector, because normalize skips
	 * near-zero lengths.
	 */
	public static Vector3d direction(Tuple3d from, Tuple3d to) {
		Vector3d v = difference(from, to);
		normalize(v);
		return v;
	}

	public static Vector3d direction(Tuple3f from, Tuple3f to) {
		Vector3d v = new Vector3d(to.x - from.x, to.y - from.y, to.z - from.z);
		normalize(v);
		return v;
	}

	public static Vector3d directionBetween(Tuple3d from, Tuple3d to) {
		return direction(from, to);
	}

	/**
	 * Takes the target first and the origin second, the reverse of direction.
	 */
	public static Vector3d compute(Tuple3d target, Tuple3d origin) {
		return direction(origin, target);
	}

	public static Point3d add(Tuple3d point, Tuple3d vector) {
		return new Point3d(point.x + vector.x, point.y + vector.y, point.z + vector.z);
	}

	public static Point3d translate(Tuple3d point, Tuple3d vector) {
		return add(point, vector);
	}

	public static Point3d subtract(Tuple3d point, Tuple3d vector) {
		return new Point3d(point.x - vector.x, point.y - vector.y, point.z - vector.z);
	}

	public static Point3d midpoint(Tuple3d a, Tuple3d b) {
		return new Point3d((a.x + b.x) / 2.0, (a.y + b.y) / 2.0, (a.z + b.z) / 2.0);
	}

	public static Point3f midpoint(Tuple3f a, Tuple3f b) {
		return new Point3f((a.x + b.x) / 2f, (a.y + b.y) / 2f, (a.z + b.z) / 2f);
	}

	/**
	 * Moves by distance times the direction vector, so the step equals distance only for a unit
	 * direction: direction (2,0,0) and distance 3 move 6.
	 */
	public static Point3d offset(Tuple3d point, Tuple3d direction, double distance) {
		return new Point3d(point.x + direction.x * distance, point.y + direction.y * distance,
				point.z + direction.z * distance);
	}

	public static Point3f offset(Tuple3f point, Tuple3d direction, double distance) {
		return new Point3f((float) (point.x + direction.x * distance), (float) (point.y + direction.y * distance),
				(float) (point.z + direction.z * distance));
	}

	public static Point3f offset(Tuple3f point, Tuple3f direction, double distance) {
		return new Point3f((float) (point.x + direction.x * distance), (float) (point.y + direction.y * distance),
				(float) (point.z + direction.z * distance));
	}

	public static Point3d pointAlong(Tuple3d point, Tuple3d vector) {
		return add(point, vector);
	}

	public static Point3d computeTarget(Tuple3d origin, Tuple3d direction, double distance) {
		return offset(origin, direction, distance);
	}

	public static double dot(Tuple3d a, Tuple3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static double dot(Tuple3f a, Tuple3f b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static double dot(Tuple3d a, Tuple3f b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static double dot(Tuple3f a, Tuple3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static double dot(geometry.Tuple3 a, geometry.Tuple3 b) {
		return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
	}

	/**
	 * Right-handed: (1,0,0) × (0,1,0) gives (0,0,1).
	 */
	public static Vector3d cross(Tuple3d a, Tuple3d b) {
		return new Vector3d(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public static Vector3d cross(Tuple3d a, Tuple3f b) {
		return cross(a, new Vector3d(b));
	}

	public static Vector3d cross(Tuple3f a, Tuple3f b) {
		return cross(new Vector3d(a), new Vector3d(b));
	}

	/**
	 * Unit normal of the plane spanned by a and b; parallel or zero inputs give the zero vector.
	 */
	public static Vector3d planeNormal(Tuple3f a, Tuple3f b) {
		Vector3d n = cross(a, b);
		normalize(n);
		return n;
	}

	/**
	 * normal × direction made unit: direction (1,0,0) with normal (0,0,1) gives (0,1,0), or
	 * (0,-1,0) with flip.
	 */
	public static Vector3d perpendicular(Tuple3d direction, Tuple3d normal, boolean flip) {
		Vector3d p = cross(normal, direction);
		normalize(p);
		if (flip) {
			p.negate();
		}
		return p;
	}

	/**
	 * |a×b| / (|a||b|) is the sine of the angle, so opposite vectors count as parallel, and a
	 * zero-length vector counts as parallel to anything.
	 */
	public static boolean isParallel(Tuple3d a, Tuple3d b, double tolerance) {
		Vector3d c = cross(a, b);
		double la = Math.sqrt(dot(a, a));
		double lb = Math.sqrt(dot(b, b));
		if (la < EPSILON || lb < EPSILON) {
			return true;
		}
		return c.length() / (la * lb) <= tolerance;
	}

	/**
	 * Compares the cosine with the threshold; unlike isParallel, a zero-length vector is never
	 * similar. (1,0,0) and (-1,0,0) have cosine -1 and pass a 0.99 threshold only with ignoreSign.
	 */
	public static boolean isSimilar(Tuple3d a, Tuple3d b, double cosThreshold, boolean ignoreSign) {
		double la = Math.sqrt(dot(a, a));
		double lb = Math.sqrt(dot(b, b));
		if (la < EPSILON || lb < EPSILON) {
			return false;
		}
		double cos = dot(a, b) / (la * lb);
		if (ignoreSign) {
			cos = Math.abs(cos);
		}
		return cos >= cosThreshold;
	}

	/** Parameter along the line (origin, direction) of the point nearest to {@code point}. */
	public static double projectedDistance(Tuple3d point, Tuple3d origin, Tuple3d direction) {
		// The result is a length along the line, not a multiple of direction: point (3,4,0),
		// origin (0,0,0), direction (2,0,0) give 6/2 = 3. A zero direction gives 0.
		double length = Math.sqrt(dot(direction, direction));
		if (length < EPSILON) {
			return 0.0;
		}
		return dot(difference(origin, point), direction) / length;
	}

	/** The point of the second line nearest to the first line. */
	public static Point3d closestPoint(Tuple3d origin1, Tuple3d dir1, Tuple3d origin2, Tuple3d dir2) {
		// Parallel lines have no single nearest pair, so the second origin is returned.
		double[] st = lineParameters(origin1, dir1, origin2, dir2);
		if (st == null) {
			return new Point3d(origin2);
		}
		return offset(origin2, dir2, st[1]);
	}

	/** The point of the axis (origin, axis) nearest to the ray (rayOrigin, rayDirection). */
	public static Point3d closestOnAxis(Tuple3d origin, Tuple3d axis, Tuple3d rayOrigin, Tuple3d rayDirection) {
		// For parallel lines the axis origin is returned.
		double[] st = lineParameters(origin, axis, rayOrigin, rayDirection);
		if (st == null) {
			return new Point3d(origin);
		}
		return offset(origin, axis, st[0]);
	}

	/**
	 * Intersection of two lines: the midpoint of their closest points, or null for parallel lines. With
	 * {@code segmentsOnly} the parameters must lie in [0, 1] on both lines.
	 */
	public static Point3d intersect(Tuple3d origin1, Tuple3d dir1, Tuple3d origin2, Tuple3d dir2, boolean segmentsOnly) {
		// Parameters are multiples of the direction vectors, so segmentsOnly takes each line from
		// its origin to origin plus direction. Origin (0,0,0) along (1,0,0) and origin (2,0,1)
		// along (0,1,0) give s = 2, t = 0, points (2,0,0) and (2,0,1), result (2,0,0.5); with
		// segmentsOnly it is null since s > 1.
		double[] st = lineParameters(origin1, dir1, origin2, dir2);
		if (st == null) {
			return null;
		}
		if (segmentsOnly && (st[0] < 0 || st[0] > 1 || st[1] < 0 || st[1] > 1)) {
			return null;
		}
		return midpoint(offset(origin1, dir1, st[0]), offset(origin2, dir2, st[1]));
	}

	public static Point3d intersect(Tuple3f origin1, Tuple3f dir1, Tuple3f origin2, Tuple3f dir2, boolean segmentsOnly) {
		return intersect(new Point3d(origin1), new Vector3d(dir1), new Point3d(origin2), new Vector3d(dir2), segmentsOnly);
	}

	public static Point3d intersect(Tuple3d origin1, Tuple3f dir1, Tuple3d origin2, Tuple3f dir2, boolean segmentsOnly) {
		return intersect(origin1, new Vector3d(dir1), origin2, new Vector3d(dir2), segmentsOnly);
	}

	public static Point3d intersect(Tuple3f origin1, Tuple3d dir1, Tuple3d origin2, Tuple3d dir2, boolean segmentsOnly) {
		return intersect(new Point3d(origin1), dir1, origin2, dir2, segmentsOnly);
	}

	public static Point3d intersect(Tuple3f origin1, Tuple3d dir1, Tuple3f origin2, Tuple3d dir2, boolean segmentsOnly) {
		return intersect(new Point3d(origin1), dir1, new Point3d(origin2), dir2, segmentsOnly);
	}

	/**
	 * Finds s and t minimising |p1 + s·d1 − (p2 + t·d2)|: making that difference orthogonal to d1
	 * and d2 gives two linear equations, solved by Cramer's rule with r = p1 − p2. The denominator
	 * a·c − b² is |d1|²|d2|² times the squared sine of the angle, so it vanishes for parallel or
	 * zero directions; the check is relative to a·c so long direction vectors are judged the same
	 * as short ones.
	 */
	private static double[] lineParameters(Tuple3d p1, Tuple3d d1, Tuple3d p2, Tuple3d d2) {
		Vector3d r = difference(p2, p1);
		double a = dot(d1, d1);
		double b = dot(d1, d2);
		double c = dot(d2, d2);
		double d = dot(d1, r);
		double e = dot(d2, r);
		double denominator = a * c - b * b;
		if (Math.abs(denominator) < EPSILON * Math.max(1.0, a * c)) {
			return null;
		}
		double s = (b * e - c * d) / denominator;
		double t = (a * e - b * d) / denominator;
		return new double[] { s, t };
	}

	/** Intersection of the line (point, direction) with the plane (planePoint, planeNormal). */
	public static Point3d project(Tuple3d point, Tuple3d direction, Tuple3d planePoint, Tuple3d planeNormal) {
		// t = (planePoint − point)·n / (direction·n). Point (0,0,5), direction (0,0,-1), plane z =
		// 0 with n = (0,0,1): t = -5 / -1 = 5, giving (0,0,0). A direction parallel to the plane
		// gives null.
		double denominator = dot(direction, planeNormal);
		if (Math.abs(denominator) < EPSILON) {
			return null;
		}
		double t = dot(difference(point, planePoint), planeNormal) / denominator;
		return offset(point, direction, t);
	}

	public static Point3d project(Tuple3f point, Tuple3d direction, Tuple3d planePoint, Tuple3d planeNormal) {
		return project(new Point3d(point), direction, planePoint, planeNormal);
	}

	public static Point3d project(Tuple3f point, Tuple3d direction, Tuple3f planePoint, Tuple3d planeNormal) {
		return project(new Point3d(point), direction, new Point3d(planePoint), planeNormal);
	}

	public static Point3d project(Tuple3d point, Tuple3d direction, Tuple3f planePoint, Tuple3d planeNormal) {
		return project(point, direction, new Point3d(planePoint), planeNormal);
	}

	public static Point3d project(Tuple3f point, Tuple3f direction, Tuple3f planePoint, Tuple3f planeNormal) {
		return project(new Point3d(point), new Vector3d(direction), new Point3d(planePoint), new Vector3d(planeNormal));
	}

	/** Orthogonal projection of a point onto the plane (planePoint, planeNormal). */
	public static Point3d projectToPlane(Tuple3d planeNormal, Tuple3d planePoint, Tuple3f point, Tuple3d unused) {
		double length = Math.sqrt(dot(planeNormal, planeNormal));
		if (length < EPSILON) {
			return null;
		}
		Point3d p = new Point3d(point);
		double distance = dot(difference(planePoint, p), planeNormal) / (length * length);
		return offset(p, planeNormal, -distance);
	}

	/** Moves a point along a unit direction. */
	public static Point3f project(Tuple3f point, Tuple3f direction, double distance) {
		return offset(point, direction, distance);
	}

	public static Point3f project(Tuple3f point, Tuple3d direction, double distance) {
		return offset(point, direction, distance);
	}

	/** The point of {@code a} projected onto the horizontal plane through {@code b}. */
	public static Point3f project(Tuple3f a, Tuple3f b) {
		// Keeps a's x and y and takes b's height: a (1,2,3) and b (7,8,9) give (1,2,9).
		return new Point3f(a.x, a.y, b.z);
	}

	/**
	 * Columns are side, corrected up, −forward and eye, so the matrix maps camera coordinates,
	 * looking down −z, into the world. Direction (0,1,0) with up (0,0,1) gives side (1,0,0), up
	 * (0,0,1) and third column (0,-1,0).
	 */
	public static Matrix4d lookAt(Tuple3d eye, Tuple3d up, Tuple3d direction) {
		Vector3d forward = new Vector3d(direction);
		normalize(forward);
		Vector3d side = cross(forward, up);
		// Forward parallel to up leaves no side vector; a helper axis is used instead, x unless
		// forward lies mostly along x, then y.
		if (side.length() < EPSILON) {
			side = cross(forward, Math.abs(forward.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0));
		}
		normalize(side);
		Vector3d trueUp = cross(side, forward);
		Matrix4d m = new Matrix4d();
		m.setColumn(0, side.x, side.y, side.z, 0.0);
		m.setColumn(1, trueUp.x, trueUp.y, trueUp.z, 0.0);
		m.setColumn(2, -forward.x, -forward.y, -forward.z, 0.0);
		m.setColumn(3, eye.x, eye.y, eye.z, 1.0);
		return m;
	}

	/**
	 * Point at pixel (x, y) and depth of a camera with the given view direction, up vector and position, expressed in
	 * world coordinates.
	 */
	public static Point3d projectToCamera(double x, double y, double depth, double dirX, double dirY, double dirZ,
			double upX, double upY, double upZ, double posX, double posY, double posZ) {
		// Builds the same side and up axes as lookAt but without its fallback: with up parallel to
		// the view direction both stay zero, and x and y then have no effect.
		Vector3d forward = new Vector3d(dirX, dirY, dirZ);
		normalize(forward);
		Vector3d up = new Vector3d(upX, upY, upZ);
		Vector3d side = cross(forward, up);
		normalize(side);
		Vector3d trueUp = cross(side, forward);
		// Direction (0,1,0), up (0,0,1), position (0,0,0): pixel (2,3) at depth 4 gives (2,4,3).
		return new Point3d(posX + side.x * x + trueUp.x * y + forward.x * depth,
				posY + side.y * x + trueUp.y * y + forward.y * depth, posZ + side.z * x + trueUp.z * y + forward.z * depth);
	}

	public static Vector3d upVector() {
		return new Vector3d(WORLD_UP);
	}

	public static Vector3d computeWorldUp() {
		return new Vector3d(WORLD_UP);
	}

	public static Vector3d getPivot() {
		return new Vector3d(PIVOT);
	}

	public static Vector3d firstPlane() {
		return new Vector3d(0.0, 1.0, 0.0);
	}

	public static Vector3d secondPlane() {
		return new Vector3d(0.0, 0.0, 1.0);
	}

	/**
	 * Three decimals: 1.23456 × 1000 = 1234.56, rounded to 1235, gives 1.235.
	 */
	public static double round(double value) {
		return Math.round(value * 1000.0) / 1000.0;
	}

	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/**
	 * Leaves near-zero vectors as they are instead of dividing by their length, so callers get a
	 * zero vector rather than NaN.
	 */
	private static void normalize(Vector3d v) {
		if (v.length() > EPSILON) {
			v.normalize();
		}
	}

	/**
	 * The distance between the line through (px, py, pz) along (ux, uy, uz) and the line through (qx, qy, qz) along
	 * (vx, vy, vz); {@code nearest} gets the point of the second line nearest to the first.
	 */
	public static double lineDistance(double px, double py, double pz, double ux, double uy, double uz, double qx, double qy,
			double qz, double vx, double vy, double vz, Point3d nearest) {
		Point3d p = new Point3d(px, py, pz);
		Vector3d u = new Vector3d(ux, uy, uz);
		Point3d q = new Point3d(qx, qy, qz);
		Vector3d v = new Vector3d(vx, vy, vz);
		double[] st = lineParameters(p, u, q, v);
		Point3d onFirst;
		Point3d onSecond;
		// Parallel lines: p is projected onto the second line, giving the gap between them. p
		// (0,0,0), q (0,3,0), v (2,0,0): t = 0, nearest (0,3,0), distance 3. A zero v keeps t at
		// 0.
		if (st == null) {
			double vv = v.dot(v);
			double t = vv > 0 ? new Vector3d(p.x - q.x, p.y - q.y, p.z - q.z).dot(v) / vv : 0;
			onFirst = p;
			onSecond = new Point3d(q.x + t * v.x, q.y + t * v.y, q.z + t * v.z);
		} else {
			// With the intersect example the points are (2,0,0) and (2,0,1), so the distance is 1
			// and nearest gets (2,0,1).
			onFirst = new Point3d(p.x + st[0] * u.x, p.y + st[0] * u.y, p.z + st[0] * u.z);
			onSecond = new Point3d(q.x + st[1] * v.x, q.y + st[1] * v.y, q.z + st[1] * v.z);
		}
		if (nearest != null) {
			nearest.set(onSecond);
		}
		return onFirst.distance(onSecond);
	}

	/** The vector along the direction with the given length (zero for no direction). */
	public static Vector3f withLength(Vector3f direction, float length) {
		Vector3f result = new Vector3f(direction);
		if (result.lengthSquared() > 0) {
			result.normalize();
			result.scale(length);
		}
		return result;
	}
}
