package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Coord2;
import geometry.Matrix;
import geometry.Mode;
import geometry.MutableVector3;
import geometry.Point2;
import geometry.Point3Like;
import geometry.Tuple3;
import geometry.Vec3;
import geometry.Vec3f;
import geometry.Vector33;

public final class Factory {
	/**
	 * Lengths or squared lengths below this count as zero, and the methods fall back instead of
	 * dividing by them.
	 */
	private static final double EPSILON = 1.0e-12;

	private Factory() {
	}

	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	public static double toRadians(float degrees) {
		return Math.toRadians(degrees);
	}

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	public static double toRotation(double angle) {
		// Wraps into (-pi, pi]: 3pi/2 becomes -pi/2, and -pi becomes pi. The % keeps the sign of
		// the angle, so one correction is enough.
		double a = angle % (2.0 * Math.PI);
		if (a > Math.PI) {
			a -= 2.0 * Math.PI;
		} else if (a <= -Math.PI) {
			a += 2.0 * Math.PI;
		}
		return a;
	}

	public static double toDistance(double angle) {
		// The tangent of the angle: pi/4 gives 1; angles near pi/2 grow without bound.
		return Math.tan(angle);
	}

	public static MutableVector3 unitX() {
		return new MutableVector3(1.0, 0.0, 0.0);
	}

	public static MutableVector3 unitY() {
		return new MutableVector3(0.0, 1.0, 0.0);
	}

	public static MutableVector3 unitZ() {
		return new MutableVector3(0.0, 0.0, 1.0);
	}

	public static MutableVector3 upAxis() {
		// Y is up; changing this also changes upVector.
		return unitY();
	}

	public static Vector3d defaultOffset() {
		return new Vector3d(0.0, 0.0, 0.0);
	}

	public static double dot(Tuple3 a, Tuple3 b) {
		return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
	}

	public static double dotComponents(double ax, double ay, double az, double bx, double by, double bz) {
		return ax * bx + ay * by + az * bz;
	}

	public static Vector3d delta(double ax, double ay, double az, double bx, double by, double bz) {
		return new Vector3d(ax - bx, ay - by, az - bz);
	}

	/** Distance of the offset (p2 - p1) from the line along the given axis. */
	public static double axisDeviation(double p1x, double p1y, double p1z, double p2x, double p2y, double p2z,
			double ax, double ay, double az) {
		double dx = p2x - p1x;
		double dy = p2y - p1y;
		double dz = p2z - p1z;
		// The axis need not be unit length; dividing by len makes t the length of the offset along
		// it.
		double len = Math.sqrt(ax * ax + ay * ay + az * az);
		if (len < EPSILON) {
			// A zero axis gives the full length of the offset.
			return Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
		double t = (dx * ax + dy * ay + dz * az) / len;
		// Total squared length minus the squared part along the axis: offset (3,4,0), axis (1,0,0)
		// gives t = 3 and a result of 4.
		double sq = dx * dx + dy * dy + dz * dz - t * t;
		// Rounding can make sq slightly negative; clamping to 0 avoids NaN from sqrt.
		return sq <= 0.0 ? 0.0 : Math.sqrt(sq);
	}

	public static MutableVector3 cross(Tuple3d a, Tuple3d b) {
		MutableVector3 r = new MutableVector3();
		// The inputs are copied into new vectors first, so a and b are never changed.
		r.cross(new Vector3d(a), new Vector3d(b));
		return r;
	}

	public static MutableVector3 perpendicular(Tuple3d a, Tuple3d b) {
		MutableVector3 r = cross(a, b);
		// A near-zero cross product (parallel inputs) is returned as it is, since normalizing it
		// would give NaN components.
		if (r.lengthSquared() > EPSILON) {
			r.normalize();
		}
		return r;
	}

	public static MutableVector3 vectorBetween(Tuple3d from, Tuple3d to) {
		return new MutableVector3(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public static MutableVector3 vectorBetween(Tuple3f from, Tuple3f to) {
		return new MutableVector3(to.x - from.x, to.y - from.y, to.z - from.z);
	}

	public static Mode upVector() {
		return new Mode(upAxis());
	}

	/** The view matrix of an eye looking along the direction with the up vector. */
	public static Matrix lookAt(Point2 eye, Mode up, Mode direction) {
		return new Matrix(DistanceCalculator.lookAt(eye, up, direction));
	}

	public static Mode direction(Tuple3d from, Tuple3d to) {
		Mode r = new Mode(to.x - from.x, to.y - from.y, to.z - from.z);
		// Coinciding points give a near-zero direction rather than NaN.
		if (r.lengthSquared() > EPSILON) {
			r.normalize();
		}
		return r;
	}

	/** The point moved along the direction by the distance. */
	public static Vector33 scaledPoint(Tuple3d p, Tuple3d direction, double distance) {
		return new Vector33(p.x + direction.x * distance, p.y + direction.y * distance, p.z + direction.z * distance);
	}

	/** The point halfway between the two. */
	public static Vector33 lineBetween(Tuple3d a, Tuple3d b) {
		return new Vector33(midpoint(a, b));
	}

	/**
	 * Where the line through the first point along the first direction meets the second line (the point of the first
	 * line closest to it); null when they are parallel. With {@code segment} the point is kept between the first point and
	 * the end of its direction.
	 */
	public static Vec3 intersectLines(Tuple3d p1, Tuple3d d1, Tuple3d p2, Tuple3d d2, boolean segment) {
		Vector3d u = new Vector3d(d1);
		Vector3d v = new Vector3d(d2);
		Vector3d w = new Vector3d(p1.x - p2.x, p1.y - p2.y, p1.z - p2.z);
		double a = u.dot(u);
		double b = u.dot(v);
		double c = v.dot(v);
		double d = u.dot(w);
		double e = v.dot(w);
		// Zero when the directions are parallel or either is zero; then no single closest point
		// exists.
		double denominator = a * c - b * b;
		if (Math.abs(denominator) < EPSILON) {
			return null;
		}
		// The parameter on the first line of the point nearest the second: p1 (0,0,0), d1 (1,0,0),
		// p2 (2,-1,0), d2 (0,1,0) give t = 2, the point (2,0,0).
		double t = (b * e - c * d) / denominator;
		if (segment) {
			// Clamped to [0, 1], so the point lies between p1 and p1 + d1.
			t = Math.max(0.0, Math.min(1.0, t));
		}
		return new Vec3(p1.x + u.x * t, p1.y + u.y * t, p1.z + u.z * t);
	}

	/** The point halfway between the two. */
	public static Vec3 midpoint(Tuple3d a, Tuple3d b) {
		return new Vec3((a.x + b.x) / 2.0, (a.y + b.y) / 2.0, (a.z + b.z) / 2.0);
	}

	public static Vec3f midpointF(Tuple3d a, Tuple3d b) {
		return new Vec3f(midpoint(a, b));
	}

	public static MutableVector3 difference(Point3Like a, Point3Like b) {
		return new MutableVector3(a.getX() - b.getX(), a.getY() - b.getY(), a.getZ() - b.getZ());
	}

	public static double distance(Point3Like a, Point3Like b) {
		double dx = a.getX() - b.getX();
		double dy = a.getY() - b.getY();
		double dz = a.getZ() - b.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public static Vec3 translate(Point3Like p, Tuple3 v) {
		return new Vec3(p.getX() + v.getX(), p.getY() + v.getY(), p.getZ() + v.getZ());
	}

	public static Vec3 offset(Point3Like p, Tuple3 v) {
		return translate(p, v);
	}

	public static Coord2 offset(Tuple3d p, Tuple3d direction, double distance) {
		return new Coord2(p.x + direction.x * distance, p.y + direction.y * distance, p.z + direction.z * distance);
	}

	public static Vec3 addScaled(Tuple3d p, Tuple3d v, double scale) {
		return new Vec3(p.x + v.x * scale, p.y + v.y * scale, p.z + v.z * scale);
	}

	public static Point2 create(Tuple3d p, Tuple3d direction, double distance) {
		return new Point2(p.x + direction.x * distance, p.y + direction.y * distance, p.z + direction.z * distance);
	}

	/** The offset from a to b, or null when both are the same point. */
	public static Vector3d offsetBetween(Tuple3d a, Tuple3d b) {
		Vector3d d = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		// Squared lengths up to 1e-12 give null, so callers must check for it.
		return d.lengthSquared() > EPSILON ? d : null;
	}

	public static Vector3d offsetBetween(Tuple3f a, Tuple3d b) {
		Vector3d d = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		return d.lengthSquared() > EPSILON ? d : null;
	}

	/** Foot of the perpendicular from p on the line through linePoint along direction. */
	public static Vec3 projectOntoLine(Tuple3d p, Tuple3d linePoint, Tuple3d direction, boolean segment) {
		double dd = direction.x * direction.x + direction.y * direction.y + direction.z * direction.z;
		// A zero direction makes no line; the line point itself is returned.
		if (dd < EPSILON) {
			return new Vec3(linePoint);
		}
		// t is measured in whole directions: p (2,3,0) on the line from the origin along (2,0,0)
		// gives t = 1, the point (2,0,0).
		double t = ((p.x - linePoint.x) * direction.x + (p.y - linePoint.y) * direction.y + (p.z - linePoint.z) * direction.z) / dd;
		if (segment) {
			// With segment the foot stays between linePoint and linePoint + direction.
			t = Math.max(0.0, Math.min(1.0, t));
		}
		return addScaled(linePoint, direction, t);
	}

	public static Vec3 projectOntoLine(Tuple3d p, Tuple3f linePoint, Tuple3d direction, boolean segment) {
		return projectOntoLine(p, new Vector3d(linePoint), direction, segment);
	}

	/** The point's coordinates in the unit (they are kept in metres), with the unit's symbol. */
	public static String format(Tuple3d point, LengthUnit units, Object settings) {
		// No unit means metres.
		LengthUnit unit = units != null ? units : LengthUnit.METRE;
		// Coordinates are divided by the factor: if it is 0.01, 1.5 prints as 150.000. The ROOT
		// locale keeps the dot as decimal sign in every user locale.
		double f = unit.factor();
		return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f %s", point.x / f, point.y / f, point.z / f,
				unit.symbol());
	}

	/** The point on the axis through origin closest to the point. */
	public static Vector33 projectAcrossAxis(Tuple3d point, Tuple3d origin, Tuple3d axis, boolean segment) {
		return new Vector33(projectOntoLine(point, origin, axis, segment));
	}

	/** Point where the line (linePoint, lineDirection) meets the plane (planePoint, normal), or null when parallel. */
	public static Vec3 intersectLinePlane(Tuple3d linePoint, Tuple3d lineDirection, Tuple3d planePoint, Tuple3d normal) {
		double denom = lineDirection.x * normal.x + lineDirection.y * normal.y + lineDirection.z * normal.z;
		// A direction perpendicular to the normal runs parallel to the plane, so there is no
		// single meeting point.
		if (Math.abs(denom) < EPSILON) {
			return null;
		}
		// t scales lineDirection, which need not be unit length: the line from the origin along
		// (0,0,2) meets the plane z = 4 with normal (0,0,1) at t = 2, the point (0,0,4).
		double t = ((planePoint.x - linePoint.x) * normal.x + (planePoint.y - linePoint.y) * normal.y
				+ (planePoint.z - linePoint.z) * normal.z) / denom;
		return addScaled(linePoint, lineDirection, t);
	}

	public static Vec3 intersectLinePlane(Tuple3d linePoint, Tuple3d lineDirection, Tuple3f planePoint, Tuple3d normal) {
		return intersectLinePlane(linePoint, lineDirection, new Vector3d(planePoint), normal);
	}

	public static Vec3 intersectAxisPlane(Tuple3d linePoint, Tuple3d axis, Tuple3d planePoint, Tuple3d normal) {
		return intersectLinePlane(linePoint, axis, planePoint, normal);
	}

	public static Vec3 intersectAxisPlane(Tuple3f linePoint, Tuple3d axis, Tuple3f planePoint, Tuple3d normal) {
		return intersectLinePlane(new Vector3d(linePoint), axis, new Vector3d(planePoint), normal);
	}

	/** Point where the line (linePoint, lineDirection) meets the plane through planePoint with the given normal. */
	public static Vec3 intersectDirectedPlane(Tuple3d planePoint, Tuple3d normal, Tuple3d linePoint, Tuple3d lineDirection) {
		// Only a null line point is caught here; it gives null.
		if (linePoint == null) {
			return null;
		}
		return intersectLinePlane(linePoint, lineDirection, planePoint, normal);
	}

	public static Vec3 intersectDirectedPlane(Tuple3f planePoint, Tuple3d normal, Tuple3d linePoint, Tuple3d lineDirection) {
		return intersectDirectedPlane(new Vector3d(planePoint), normal, linePoint, lineDirection);
	}

	public static Vec3 intersectPlane(Tuple3d planePoint, Tuple3d normal, Tuple3d linePoint, Tuple3d lineDirection) {
		return intersectLinePlane(linePoint, lineDirection, planePoint, normal);
	}

	/** Whether the two directions agree within the cosine limit (or point opposite, unless oriented). */
	public static boolean isAligned(Tuple3d a, Tuple3d b, double cosLimit, boolean oriented) {
		Vector3d va = new Vector3d(a);
		Vector3d vb = new Vector3d(b);
		double la = va.length();
		double lb = vb.length();
		// A zero vector has no direction, so it is aligned with nothing.
		if (la < EPSILON || lb < EPSILON) {
			return false;
		}
		double c = va.dot(vb) / (la * lb);
		// cosLimit is a cosine: 1 needs the very same direction, 0.9 lets about 25.8 degrees
		// through. Unoriented, the absolute value lets opposite directions pass too.
		return oriented ? c >= cosLimit : Math.abs(c) >= cosLimit;
	}

	/** The point of the first line nearest to the second, as {@link DistanceCalculator#intersect} finds it; null for parallel lines. */
	public static Vec3 closestPoint(Tuple3d origin1, Tuple3d dir1, Tuple3d origin2, Tuple3d dir2, boolean segmentsOnly) {
		org.jogamp.vecmath.Point3d p = DistanceCalculator.intersect(origin1, dir1, origin2, dir2, segmentsOnly);
		// A null result of DistanceCalculator, as for parallel lines, stays null.
		return p != null ? new Vec3(p) : null;
	}

	/** The distance of the point from the plane through (px, py, pz) with the normal (nx, ny, nz). */
	public static double planeDistance(double x, double y, double z, double px, double py, double pz, double nx,
			double ny, double nz) {
		return DistanceCalculator.pointDistance(x, y, z, px, py, pz, nx, ny, nz);
	}
}
