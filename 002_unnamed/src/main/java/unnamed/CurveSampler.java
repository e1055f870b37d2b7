package unnamed;

import geometry.Vec3;
import geometry.Vector33;

/** Points on the circle of a radius about the origin of a frame, in the frame's own plane. */
public final class CurveSampler {

	private CurveSampler() {
	}

	/** The count points of the circle, evenly spaced, starting on the frame's x axis. */
	public static Vector33[] sample(Frame3D frame, double radius, int count) {
		// A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
		Vector33[] points = new Vector33[count];
		for (int i = 0; i < count; i++) {
			// Points are 2π/count apart: count 4 gives 0°, 90°, 180° and 270°.
			double angle = 2.0 * Math.PI * i / count;
			Vec3 p = frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0);
			points[i] = new Vector33(p);
		}
		return points;
	}
}
