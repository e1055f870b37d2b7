package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Static helpers for points, vectors and matrices, plus a thread-safe registry of transforms by
 * key.
 */
public class ScanIndex {
	/** Mirrors the Y axis. */
	public static final Matrix4d TRANSFORM = new Matrix4d(1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);

	private static final double EPSILON = 1e-9;
	private static final Map<Object, Matrix4d> INDEX = new ConcurrentHashMap<>();

	public static void register(Object key, Matrix4d transform) {
		// The registry stores a copy, so later changes to the caller's matrix do not reach it.
		INDEX.put(key, new Matrix4d(transform));
	}

	public static Matrix4d lookup(Object key) {
		// A null key is kept away from ConcurrentHashMap, which rejects null keys. An unknown or
		// null key gives the identity, and a found matrix is returned as a copy.
		Matrix4d m = key != null ? INDEX.get(key) : null;
		return m != null ? new Matrix4d(m) : Coords.identity();
	}

	public static Point3d makePoint(double x, double y, double z) {
		return new Point3d(x, y, z);
	}

	public static Point3d of(Double x, Double y, Double z) {
		return new Point3d(x != null ? x : 0.0, y != null ? y : 0.0, z != null ? z : 0.0);
	}

	public static Vector3d makeVector(double x, double y, double z) {
		return new Vector3d(x, y, z);
	}

	public static Vector3d toVector(double x, double y, double z) {
		return new Vector3d(x, y, z);
	}

	public static Vector3d convertPoint(double x, double y, double z) {
		return new Vector3d(x, y, z);
	}

	/** A point (x, 0, z) of the map plane as homogeneous plane coordinates (x, z, 1). */
	public static Point3d copyPoint(Tuple3d point) {
		return new Point3d(point.x, point.z, 1.0);
	}

	/** Homogeneous plane coordinates (u, v, w) as the map plane point (u / w, 0, v / w). */
	public static Point3d normalizePoint(Tuple3d point) {
		// A w near zero counts as 1 rather than being divided by. Example: (4, 6, 2) gives (2, 0,
		// 3).
		double w = Math.abs(point.z) < EPSILON ? 1.0 : point.z;
		return new Point3d(point.x / w, 0.0, point.y / w);
	}

	/** Homogeneous coordinates scaled so that the last one is 1 (left as they are when it is 0). */
	public static Point3f normalizeMargins(Tuple3f point) {
		// With a zero last coordinate the result is an unchanged copy, not infinities.
		if (Math.abs(point.z) < EPSILON) {
			return new Point3f(point);
		}
		return new Point3f(point.x / point.z, point.y / point.z, 1f);
	}

	/** Sets components that are negligible against the vector's length to 0. */
	public static void adjust(Vector3d v) {
		// The limit is relative. For (1e12, 1e-4, 0) it is 1e3, so y becomes 0. A zero vector has
		// limit 0 and stays as it is.
		double limit = v.length() * EPSILON;
		if (Math.abs(v.x) < limit) {
			v.x = 0.0;
		}
		if (Math.abs(v.y) < limit) {
			v.y = 0.0;
		}
		if (Math.abs(v.z) < limit) {
			v.z = 0.0;
		}
	}

	/** A copy whose rotation part is made orthonormal; the translation is kept. */
	public static Matrix4d normalize(Matrix4d m) {
		Matrix3d rotation = new Matrix3d();
		m.getRotationScale(rotation);
		// The normalization takes any scale out of the upper 3x3. The rebuilt matrix has scale 1
		// and a bottom row of (0, 0, 0, 1).
		rotation.normalize();
		Vector3d translation = new Vector3d();
		m.get(translation);
		return new Matrix4d(rotation, translation, 1.0);
	}

	public static Point3d transform(Tuple3d point, Matrix4d m) {
		// The point is copied first, so the caller's point is never changed. A null matrix returns
		// the plain copy.
		Point3d p = new Point3d(point);
		if (m != null) {
			m.transform(p);
		}
		return p;
	}

	public static Point3d mapPoint(Tuple3f point, Matrix4d m) {
		return transform(new Point3d(point), m);
	}

	public static Point3d toPoint(Tuple3d point, Matrix4d m) {
		return transform(point, m);
	}

	public static Point3d toPoint(Tuple3d point, Matrix4f m) {
		return transform(point, m != null ? new Matrix4d(m) : null);
	}

	/** translation * rotation * extra * scale(zoom); missing parts are left out. */
	public static Matrix4d combine(double zoom, Matrix4d extra, Matrix4d rotation, Matrix4d translation) {
		Matrix4d scale = Coords.identity();
		scale.setScale(zoom);
		Matrix4d result = Coords.identity();
		// Each mul multiplies on the right, so the result is T * R * E * S. A point is therefore
		// scaled first and translated last.
		for (Matrix4d m : new Matrix4d[] { translation, rotation, extra, scale }) {
			if (m != null) {
				result.mul(m);
			}
		}
		return result;
	}

	/**
	 * The transform that moves to the entered position (relative: the position plus the offset; else the absolute
	 * position) and scales by the entered factors.
	 */
	public static Matrix4d buildMatrix(boolean relative, Tuple3d position, Tuple3d offset, Tuple3d absolute,
			Tuple3d scale, Object projection, Object target, Object source) {
		Matrix4d m = Coords.identity();
		// Scale sets only the diagonal, so the result is a pure scale plus a translation.
		if (scale != null) {
			m.m00 = scale.x;
			m.m11 = scale.y;
			m.m22 = scale.z;
		}
		Vector3d move = new Vector3d();
		// Relative mode adds position and offset, and either may be null. Example: (1, 2, 3) + (0,
		// 0, 1) = (1, 2, 4). In absolute mode a null position leaves a zero move.
		if (relative) {
			if (position != null) {
				move.add(position);
			}
			if (offset != null) {
				move.add(offset);
			}
		} else if (absolute != null) {
			move.set(absolute);
		}
		// Only the last column changes; the scale diagonal stays.
		m.setTranslation(move);
		return m;
	}

	/** The translation of the matrix as "x, y, z" (three decimals): as a unit vector with {@code normalize}, in brackets with {@code brackets}. */
	public static String format(Matrix4d m, boolean normalize, boolean brackets) {
		Vector3d v = new Vector3d();
		m.get(v);
		// A zero translation is not normalized, which would divide by zero, and prints as 0.000,
		// 0.000, 0.000.
		if (normalize && v.lengthSquared() > 0) {
			v.normalize();
		}
		// Locale.US keeps a dot as the decimal separator whatever the default locale is.
		String text = String.format(java.util.Locale.US, "%.3f, %.3f, %.3f", v.x, v.y, v.z);
		return brackets ? "(" + text + ")" : text;
	}
}
