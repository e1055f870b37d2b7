package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

/** Sets of view directions: each direction once, and directions spread in a cone around a normal. */
public final class OrientationUtil {

	/**
	 * Tolerance on the dot product: directions less than about 0.0014 radians apart count as one.
	 */
	private static final double SAME_DIRECTION = 1e-6;

	private OrientationUtil() {
	}

	/**
	 * Adds the unit direction of the normal unless the list holds that direction already; with {@code ignoreSign}
	 * the opposite direction counts as the same.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean addUnique(Vector3d normal, List normals, boolean ignoreSign) {
		// A missing or zero normal has no direction and is never added.
		if (normal == null || normal.length() == 0) {
			return false;
		}
		Vector3d n = new Vector3d(normal);
		n.normalize();
		for (Object o : normals) {
			// Entries must be unit Vector3d, as those added here are, so that the dot is a cosine.
			double dot = n.dot((Vector3d) o);
			if (dot > 1 - SAME_DIRECTION || ignoreSign && dot < -1 + SAME_DIRECTION) {
				return false;
			}
		}
		normals.add(n);
		return true;
	}

	/**
	 * Directions around the normal (the Z axis when none is given): {@code steps} rings tilted by up to {@code angle}
	 * radians, ring k holding 4k directions; with {@code includeCenter} the normal itself comes first.
	 */
	public static List<Vector3d> spread(int steps, Vector3d normal, double angle, boolean includeCenter) {
		Vector3d axis = normal != null && normal.length() > 0 ? new Vector3d(normal) : new Vector3d(0, 0, 1);
		axis.normalize();
		// The helper axis must not lie near the normal, else the cross product would vanish.
		Vector3d side = Math.abs(axis.z) < 0.9 ? new Vector3d(0, 0, 1) : new Vector3d(1, 0, 0);
		Vector3d u = new Vector3d();
		u.cross(axis, side);
		u.normalize();
		Vector3d v = new Vector3d();
		// Both factors are unit and perpendicular, so v is unit too.
		v.cross(axis, u);
		List<Vector3d> out = new ArrayList<>();
		if (includeCenter) {
			out.add(new Vector3d(axis));
		}
		for (int k = 1; k <= steps; k++) {
			// The last ring is tilted by the full angle; steps of 0 or less give no rings.
			double tilt = angle * k / steps;
			// Rings hold 4, 8, 12 directions and so on, so steps 3 gives 24 directions, 25 with
			// the center.
			int count = 4 * k;
			for (int i = 0; i < count; i++) {
				double azimuth = 2 * Math.PI * i / count;
				Vector3d d = new Vector3d(axis);
				d.scale(Math.cos(tilt));
				Vector3d radial = new Vector3d(u);
				radial.scale(Math.cos(azimuth) * Math.sin(tilt));
				d.add(radial);
				radial.set(v);
				radial.scale(Math.sin(azimuth) * Math.sin(tilt));
				d.add(radial);
				d.normalize();
				out.add(d);
			}
		}
		return out;
	}
}
