package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Vec3f extends Point3d implements Point3Like {
	public Vec3f() {
	}

	public Vec3f(double x, double y, double z) {
		super(x, y, z);
	}

	public Vec3f(Tuple3f t) {
		super(t);
	}

	public Vec3f(Tuple3d t) {
		super(t);
	}

	/**
	 * Copies the coordinates into a new Vec3, so a change to either one does not reach the other.
	 */
	public Vec3 toDouble() {
		return new Vec3(x, y, z);
	}
}
