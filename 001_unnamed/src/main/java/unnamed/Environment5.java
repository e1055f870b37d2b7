package unnamed;

/** Holds the command-line arguments the program was launched with. */
public final class Environment5 {
	private static String[] launchArgs;

	private Environment5() {
	}

	public static void setLaunchArgs(String[] args) {
		// Copied on the way in and out, so no caller can change the stored arguments. Null stays
		// null.
		launchArgs = args == null ? null : args.clone();
	}

	public static String[] getLaunchArgs() {
		return launchArgs == null ? null : launchArgs.clone();
	}
}
