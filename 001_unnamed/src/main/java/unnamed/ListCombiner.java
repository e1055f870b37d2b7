package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** The line that fits points best: their mean and the direction along which they spread most. */
public final class ListCombiner {
	private ListCombiner() {
	}

	/**
	 * A frame at the points' mean whose axis is their main direction, turned to point from the first point towards the
	 * last; null for fewer than two points.
	 */
	public static Camera combine(List<?> points) {
		Tuple3d[] fit = Centroid.meanAndAxis(points);
		// A null fit, as for fewer than two points, gives no frame.
		if (fit == null) {
			return null;
		}
		Camera frame = new Camera();
		// fit[0] is the mean and fit[1] the axis; the casts rely on that layout.
		frame.setOrigin((Point3d) fit[0]);
		frame.setDirection((Vector3d) fit[1], false);
		return frame;
	}
}
