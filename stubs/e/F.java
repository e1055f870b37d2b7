// Stand-in for e.F, an obfuscated class of outside code that no registry serves: a vector of floats,
// used as vecmath's Vector3f.
package e;

public class F extends org.jogamp.vecmath.Vector3f {
	public F() {
	}

	public F(float x, float y, float z) {
		super(x, y, z);
	}

	public F(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}

	public F(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
