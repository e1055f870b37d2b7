/*
 * Builds and checks names of the form "lock_" followed by a process id, so a name counts as valid
 * only while that process still runs.
 */
package unnamed;

public final class ProjectNames {
	private static final String PREFIX = "lock_";

	private ProjectNames() {
	}

	public static String prefix() {
		return PREFIX + ProcessHandle.current().pid();
	}

	public static boolean isValidName(String baseName) {
		if (baseName == null || !baseName.startsWith(PREFIX)) {
			return false;
		}
		try {
			long pid = Long.parseLong(baseName.substring(PREFIX.length()));
			// Any text after the prefix that is not a whole number gives false, and so does a pid
			// with no live process that the platform can see.
			return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
