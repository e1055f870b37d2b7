/*
 * Copies any tuple into a new point or vector, and a null tuple yields a zero-valued one instead
 * of failing.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public final class GeometryConversions {

	private GeometryConversions() {
	}

	public static Point3d toPoint(Tuple3d t) {
		return t == null ? new Point3d() : new Point3d(t);
	}

	public static Vector3d toVector(Tuple3d t) {
		return t == null ? new Vector3d() : new Vector3d(t);
	}
}
