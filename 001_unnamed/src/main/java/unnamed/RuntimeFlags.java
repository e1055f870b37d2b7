package unnamed;

/** Flags that switch parts of the run on; none are set unless the run sets them. */
public final class RuntimeFlags {

	/**
	 * Volatile, so a value set on one thread is seen by others. The arrays are stored as given,
	 * not copied.
	 */
	private static volatile int[] flags;
	private static volatile boolean enabled;
	private static volatile String[] names;

	private RuntimeFlags() {
	}

	public static int[] current() {
		return flags;
	}

	public static void set(int[] value) {
		flags = value;
	}

	/** The flags set by name, or null. */
	public static String[] getFlags() {
		return names;
	}

	public static void setFlags(String[] value) {
		names = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
