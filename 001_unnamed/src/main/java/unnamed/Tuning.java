package unnamed;

/** The tuning of how point-cloud nodes are picked for drawing: their overlap, the depth behind and the tangent test. */
public final class Tuning {
	private static volatile double overlap;
	private static volatile double goBehind;
	private static volatile boolean byTan;

	private Tuning() {
	}

	public static double getOverlap() {
		return overlap;
	}

	public static void setOverlap(double value) {
		overlap = value;
	}

	public static double getGoBehind() {
		return goBehind;
	}

	public static void setGoBehind(double value) {
		goBehind = value;
	}

	public static boolean isByTan() {
		return byTan;
	}

	public static void setByTan(boolean value) {
		byTan = value;
	}
}
