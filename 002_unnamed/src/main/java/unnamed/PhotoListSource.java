package unnamed;

/** The phase the photo lists are loaded in; loaders check it before each step. */
public final class PhotoListSource {
	/**
	 * Volatile, so a phase set on one thread is seen by loaders running on others.
	 */
	private static volatile int phase;

	private PhotoListSource() {
	}

	public static int getPhase() {
		return phase;
	}

	public static void setPhase(int value) {
		phase = value;
	}
}
