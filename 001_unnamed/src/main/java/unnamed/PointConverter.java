package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** Turns a position into the translation that moves the origin there. */
final class PointConverter {

	private PointConverter() {
	}

	static Vector3d convert(Point3d position) {
		// The coordinates carry over unchanged: position (1,2,3) gives translation (1,2,3).
		return new Vector3d(position.x, position.y, position.z);
	}
}
