package geometry;

import org.jogamp.vecmath.Matrix3f;

/** The rotation part of a transform, as a 3x3 matrix. */
public class Quaternion extends Matrix3f {
	private static final long serialVersionUID = 1L;

	public Quaternion() {
		// Starts as the identity, so a new one means no rotation.
		setIdentity();
	}
}
