/*
 * A vecmath double point that meets Point3Like through its inherited getX, getY and getZ; Vec3f
 * and Vector33 convert into it.
 */
package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Vec3 extends Point3d implements Point3Like {
	public Vec3() {
	}

	public Vec3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vec3(Tuple3d t) {
		super(t);
	}

	public Vec3(Tuple3f t) {
		super(t);
	}
}
