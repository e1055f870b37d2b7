/*
 * A MutableVector3 with matching constructors, plus a static Preferences array shared by all
 * instances through getModes and setModes; it stays null until set.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import unnamed.Preferences;

public class Mode extends MutableVector3 implements Vector3Like, VectorLike {
	private static Preferences[] modes;

	public Mode() {
	}

	public Mode(double x, double y, double z) {
		super(x, y, z);
	}

	public Mode(Tuple3d t) {
		super(t);
	}

	public Mode(Tuple3f t) {
		super(t);
	}

	public static Preferences[] getModes() {
		return modes;
	}

	public static void setModes(Preferences[] values) {
		modes = values;
	}
}
