package unnamed;

/** The debug switches of a run: on with the system property {@code debug}; the flags are all clear unless set. */
public final class DebugFlags {

	public static volatile boolean debug = Boolean.getBoolean("debug");

	private static volatile int control;
	private static volatile int guard;
	private static volatile int mode;

	private DebugFlags() {
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isEnabled() {
		return debug;
	}

	public static int controlFlag() {
		return control;
	}

	public static int guardFlag() {
		return guard;
	}

	public static int mode() {
		return mode;
	}

	public static void setFlags(int controlFlag, int guardFlag, int modeFlag) {
		control = controlFlag;
		guard = guardFlag;
		mode = modeFlag;
	}

	/** The Java, system and memory facts that go into a debug report. */
	public static String getDebugInfo() {
		Runtime rt = Runtime.getRuntime();
		return System.getProperty("java.version") + " " + System.getProperty("os.name") + " "
				+ System.getProperty("os.arch") + " " + rt.availableProcessors() + " cpu " + rt.maxMemory() / (1024 * 1024)
				+ " MB";
	}
}
