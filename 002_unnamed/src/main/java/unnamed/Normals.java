package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public final class Normals {
	private Normals() {
	}

	/** The unit normal of the plane through the first three points, or null when they lie on a line. */
	public static Vector3d normalOf(List<? extends Tuple3d> points) {
		// Only the first three points are used, and more may follow.
		if (points == null || points.size() < 3) {
			return null;
		}
		Tuple3d a = points.get(0);
		Tuple3d b = points.get(1);
		Tuple3d c = points.get(2);
		Vector3d ab = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector3d ac = new Vector3d(c.x - a.x, c.y - a.y, c.z - a.z);
		Vector3d n = new Vector3d();
		// The direction follows the right-hand rule on ab × ac, so swapping b and c flips it.
		n.cross(ab, ac);
		// A squared length below 1e-24, i.e. a length below 1e-12, counts as collinear.
		if (n.lengthSquared() < 1e-24) {
			return null;
		}
		n.normalize();
		return n;
	}
}
