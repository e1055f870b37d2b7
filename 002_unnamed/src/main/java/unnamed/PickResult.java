package unnamed;

import geometry.Vec3;

/** What a pick ray hit: the point, and how far along the ray. */
public class PickResult {
	private final Vec3 point;
	private final double distance;

	/**
	 * The distance lets several hits along one ray be ordered to find the nearest.
	 */
	public PickResult(Vec3 point, double distance) {
		this.point = point;
		this.distance = distance;
	}

	public Vec3 getPoint() {
		return point;
	}

	public double getDistance() {
		return distance;
	}
}
