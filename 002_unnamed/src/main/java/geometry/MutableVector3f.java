/*
 * A Vector3f subclass with a zero constructor and one from three floats, with serialVersionUID
 * fixed at 1.
 */
package geometry;

public class MutableVector3f extends org.jogamp.vecmath.Vector3f {

	private static final long serialVersionUID = 1L;

	public MutableVector3f() {
		super();
	}

	public MutableVector3f(float x, float y, float z) {
		super(x, y, z);
	}
}
