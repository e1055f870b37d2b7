package unnamed;

/** Debug switches, read from the system properties {@code debug} and {@code debug.linefeed}. */
public final class Debug {

	private Debug() {
	}

	public static boolean isEnabled() {
		// The property is read on every call, so a value set at run time takes effect at once.
		return Boolean.getBoolean("debug");
	}

	public static boolean isActive() {
		return isEnabled();
	}

	public static boolean useLineFeed() {
		return Boolean.getBoolean("debug.linefeed");
	}
}
