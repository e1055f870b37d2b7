/*
 * A Vector3d that also implements Vector3Like and VectorLike, built from zero, three doubles, or a
 * float or double tuple.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public class Direction extends Vector3d implements Vector3Like, VectorLike {
	public Direction() {
	}

	public Direction(double x, double y, double z) {
		super(x, y, z);
	}

	public Direction(Tuple3d t) {
		super(t);
	}

	public Direction(Tuple3f t) {
		super(t);
	}
}
