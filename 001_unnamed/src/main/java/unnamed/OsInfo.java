/*
 * Builds one line from system properties: OS name, version, architecture and the Java version.
 */
package unnamed;

public final class OsInfo {
	private OsInfo() {
	}

	public static String getSummary() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + "), Java "
				+ System.getProperty("java.version");
	}
}
