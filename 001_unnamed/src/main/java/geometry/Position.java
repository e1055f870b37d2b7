package geometry;

import org.jogamp.vecmath.Point3f;

/** A position in 3D space; a new one is the origin. */
public class Position extends Point3f {
	/**
	 * Kept fixed so serialized positions still read back.
	 */
	private static final long serialVersionUID = 1L;

	public Position() {
	}
}
