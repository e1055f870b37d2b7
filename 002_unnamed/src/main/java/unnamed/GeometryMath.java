/*
 * Exposes point distance as a static helper that passes both points to Factory.distance.
 */
package unnamed;

import geometry.Point3Like;

public final class GeometryMath {
	private GeometryMath() {
	}

	public static double distance(Point3Like a, Point3Like b) {
		return Factory.distance(a, b);
	}
}
