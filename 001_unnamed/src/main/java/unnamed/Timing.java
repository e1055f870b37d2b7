package unnamed;

/** The timing settings of drawing the point cloud: how far node bounds are inflated when they are tested. */
public class Timing {
	/**
	 * Volatile, so a value set on one thread is seen by the others.
	 */
	private static volatile double inflate;

	public static double getInflate() {
		return inflate;
	}

	public static void setInflate(double value) {
		inflate = value;
	}
}
