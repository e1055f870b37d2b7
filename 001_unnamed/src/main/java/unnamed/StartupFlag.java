/*
 * Holds one process-wide flag, false until set; volatile so other threads see each new value.
 */
package unnamed;

public final class StartupFlag {
	private static volatile boolean enabled;

	private StartupFlag() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
