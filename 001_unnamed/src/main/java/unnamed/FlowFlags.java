package unnamed;

/** The flags of the current run, as given on the command line. */
public final class FlowFlags {

	/**
	 * Null until set; the array is stored and returned as given.
	 */
	private static volatile String[] flags;

	private FlowFlags() {
	}

	public static String[] get() {
		return flags;
	}

	public static void set(String[] value) {
		flags = value;
	}
}
