package unnamed;

/** Whether editing is switched on for the whole program. */
public final class EditFlags {
	private static volatile boolean enabled = true;

	private EditFlags() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
