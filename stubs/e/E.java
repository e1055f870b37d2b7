// Stand-in for e.E, an obfuscated class of outside code that no registry serves: a vector of doubles,
// used as vecmath's Vector3d.
package e;

public class E extends org.jogamp.vecmath.Vector3d {
	public E() {
	}

	public E(double x, double y, double z) {
		super(x, y, z);
	}

	public E(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}

	public E(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}
}
