package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** Writes coordinates for the log and the status line. */
public final class CoordinateConverter {
	private CoordinateConverter() {
	}

	public static String format(Tuple3d point) {
		// Both extra arguments are null; what that selects is up to Factory.
		return Factory.format(point, null, null);
	}
}
