package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public class MutableVector3 extends Vector3d implements Vector3Like, VectorLike {
	public MutableVector3() {
	}

	public MutableVector3(double x, double y, double z) {
		super(x, y, z);
	}

	public MutableVector3(Tuple3d t) {
		super(t);
	}

	public MutableVector3(Tuple3f t) {
		super(t);
	}

	public Vector3d toVector() {
		return new Vector3d(this);
	}

	/** The unit vector of the same direction (this vector when it has no length). */
	public Vector3d getDirection() {
		Vector3d d = new Vector3d(this);
		// Normalizing a zero vector would divide by zero and give NaN components, so a zero vector
		// comes back as zero.
		if (d.lengthSquared() > 0.0) {
			d.normalize();
		}
		return d;
	}
}
