// Stand-in for e.c_2, an obfuscated class of outside code that no registry serves: a tuple of floats,
// used as vecmath's Tuple3f (e.x is one).
package e;

public class c_2 extends org.jogamp.vecmath.Point3f {
	public c_2() {
	}

	public c_2(float x, float y, float z) {
		super(x, y, z);
	}

	public c_2(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}

	public c_2(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
