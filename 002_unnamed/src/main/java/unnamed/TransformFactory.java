package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vec3;
import geometry.Vector33;

/**
 * Converts between the scene's coordinates (y up) and the coordinates shown to the user (z up):
 * a shown (x, y, z) is the scene's (x, z, -y).
 */
public final class TransformFactory {
	/**
	 * This sends a scene (a, b, c) to the shown (a, -c, b); FROM_DISPLAY undoes it.
	 */
	private static final Matrix4d TO_DISPLAY = new Matrix4d(
			1, 0, 0, 0,
			0, 0, -1, 0,
			0, 1, 0, 0,
			0, 0, 0, 1);
	private static final Matrix4d FROM_DISPLAY = new Matrix4d(
			1, 0, 0, 0,
			0, 0, 1, 0,
			0, -1, 0, 0,
			0, 0, 0, 1);

	/** The transform of coordinates that need no conversion. */
	public static final Matrix4d identity = MatrixUtil.identity();

	private TransformFactory() {
	}

	public static Vector3d fromDisplay(double x, double y, double z) {
		// A shown (1, 2, 3) is the scene's (1, 3, -2); toDisplay turns that back into (1, 2, 3).
		return new Vector3d(x, z, -y);
	}

	public static Vector3d toDisplay(double x, double y, double z) {
		return new Vector3d(x, -z, y);
	}

	public static Point3d toDisplayCoordinates(double x, double y, double z) {
		return new Point3d(x, -z, y);
	}

	public static Vec3 createVec3(double x, double y, double z) {
		return new Vec3(x, z, -y);
	}

	public static Vec3 projectVec3(Tuple3d v) {
		return new Vec3(v.x, -v.z, v.y);
	}

	public static Vec3 unprojectVec3(Tuple3d v) {
		return new Vec3(v.x, v.z, -v.y);
	}

	/** A vector given in shown coordinates, in the scene's. */
	public static Vector33 toVector33(Vector33 v) {
		return new Vector33(v.x, v.z, -v.y);
	}

	/** A transform given in shown coordinates, expressed in the scene's. */
	public static Matrix4d create(Matrix4d displayTransform) {
		// The product is applied right to left: a scene point is turned into shown coordinates,
		// moved by the given transform, then turned back.
		Matrix4d m = new Matrix4d(FROM_DISPLAY);
		m.mul(displayTransform);
		m.mul(TO_DISPLAY);
		return m;
	}

	/**
	 * The transform that moves what stands at the position to the target (with {@code absolute}) or by the offset,
	 * scaled about that position by the factors on the scene's axes. Position, target and offset are given as shown:
	 * on the project's axes, z up, in the lengths of the program's unit system.
	 */
	public static Matrix4d create(boolean absolute, Vec3 position, Vector3d target, Vector3d offset, Vector3d scale,
			Project project, Format targetFormat, Format sourceFormat) {
		Point3d from = toScene(position, project);
		Point3d to;
		if (absolute) {
			to = toScene(target, project);
		} else {
			Vector3d moved = new Vector3d(position);
			moved.add(offset);
			to = toScene(moved, project);
		}
		// The product T(to) * S * T(-from) moves the position to the origin, scales, then moves it
		// to the target. With from (1,0,0), to (4,0,0) and scale 2, a point at (2,0,0) ends at
		// (6,0,0).
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		m.setTranslation(new Vector3d(to));
		Matrix4d scaling = new Matrix4d();
		scaling.setIdentity();
		scaling.m00 = scale.x;
		scaling.m11 = scale.y;
		scaling.m22 = scale.z;
		m.mul(scaling);
		Vector3d back = new Vector3d(from);
		back.negate();
		Matrix4d shift = new Matrix4d();
		shift.setIdentity();
		shift.setTranslation(back);
		m.mul(shift);
		return m;
	}

	private static Point3d toScene(Tuple3d shown, Project project) {
		// Lengths go to metres first: with IMPERIAL, a shown (1, 2, 3) becomes the scene's
		// (0.3048, 0.9144, -0.6096) before the project matrix. Without a unit system, the factor
		// is 1.
		double metres = Engine.getUnitSystem() == null ? 1.0 : Engine.getUnitSystem().metres();
		Point3d p = new Point3d(fromDisplay(shown.x * metres, shown.y * metres, shown.z * metres));
		if (project != null) {
			project.getMatrix(false).transform(p);
		}
		return p;
	}

	/** A transform of the scene, expressed in shown coordinates. */
	public static Matrix4d transform(Matrix4d sceneTransform) {
		// This is the inverse order of create: FROM_DISPLAY acts first on a shown point.
		Matrix4d m = new Matrix4d(TO_DISPLAY);
		m.mul(sceneTransform);
		m.mul(FROM_DISPLAY);
		return m;
	}

	public static Vec3 transform(Tuple3d point, Matrix4d transform) {
		// The point is copied, so the caller's tuple stays unchanged.
		Point3d p = new Point3d(point);
		transform.transform(p);
		return new Vec3(p);
	}
}
