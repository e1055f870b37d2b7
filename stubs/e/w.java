// Stand-in for e.w, an obfuscated class of outside code that no registry serves: a point of doubles,
// used as vecmath's Point3d.
package e;

public class w extends org.jogamp.vecmath.Point3d {
	public w() {
	}

	public w(double x, double y, double z) {
		super(x, y, z);
	}

	public w(org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}

	public w(org.jogamp.vecmath.Tuple3f t) {
		super(t);
	}
}
