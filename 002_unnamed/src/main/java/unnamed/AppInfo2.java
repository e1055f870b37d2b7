/*
 * Static helpers for the process: the OS name from the os.name property, and file lookup delegated
 * to ConfigLoader.resolveFile.
 */
package unnamed;

public final class AppInfo2 {
	private static final String MARKER = "";

	private AppInfo2() {
	}

	public static String getMarker() {
		return MARKER;
	}

	public static String getOsName() {
		return System.getProperty("os.name", "");
	}

	public static java.io.File resolveFile(java.nio.file.Path dir, String name) {
		return ConfigLoader.resolveFile(dir, name);
	}
}
