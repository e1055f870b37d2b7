// Stand-in for e.x, an obfuscated class of outside code that no registry serves: a point of floats,
// used as vecmath's Point3f.
package e;

public class x extends c_2 {
	public x() {
	}

	public x(float x, float y, float z) {
		super(x, y, z);
	}

	public x(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}

	public x(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
