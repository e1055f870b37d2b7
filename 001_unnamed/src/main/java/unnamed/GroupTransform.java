package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** Points and directions given in one group's coordinates, in another group's (through the world). */
public final class GroupTransform {
	private GroupTransform() {
	}

	/** The direction in the coordinates of {@code to}; as it is where either group is unknown or both are the same. */
	public static Vector3d convert(Vector3d direction, Group2 from, Group2 to) {
		// A copy, so the caller's vector is never changed.
		Vector3d v = new Vector3d(direction);
		if (from != null && to != null && from != to) {
			// The order matters: the matrix of from is applied first, then that of to.
			from.getMatrix(false).transform(v);
			to.getMatrix(true).transform(v);
		}
		return v;
	}

	/** The point in the coordinates of {@code to}; null for no point. */
	public static Point3d convert(Point3d point, Group2 from, Group2 to) {
		if (point == null) {
			return null;
		}
		Point3d p = new Point3d(point);
		if (from != null && to != null && from != to) {
			from.getMatrix(false).transform(p);
			to.getMatrix(true).transform(p);
		}
		return p;
	}
}
