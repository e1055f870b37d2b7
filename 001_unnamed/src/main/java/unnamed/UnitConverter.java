package unnamed;

import app.geom.Point2D;

public final class UnitConverter {

	/** Raw angles are stored in tenths of a degree. */
	private static final double RAW_PER_DEGREE = 10.0;

	private UnitConverter() {
	}

	public static Double toRaw(double degrees) {
		return degrees * RAW_PER_DEGREE;
	}

	public static Double fromRaw(double raw) {
		return raw / RAW_PER_DEGREE;
	}

	/** Projects a direction given in degrees onto the unit square of an equirectangular image. */
	public static Point2D toPoint(float radius, float thetaDeg, float phiDeg, int width, int height) {
		double u = ((thetaDeg % 360.0) + 360.0) % 360.0 / 360.0;
		double v = (90.0 - Math.max(-90.0, Math.min(90.0, phiDeg))) / 180.0;
		return new Point2D(u, v);
	}
}
