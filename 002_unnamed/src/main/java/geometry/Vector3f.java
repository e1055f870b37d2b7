/*
 * A vecmath float vector, built as zero or from x, y and z.
 */
package geometry;

public class Vector3f extends org.jogamp.vecmath.Vector3f {

	private static final long serialVersionUID = 1L;

	public Vector3f() {
		super();
	}

	public Vector3f(float x, float y, float z) {
		super(x, y, z);
	}
}
