/*
 * Tells whether the JVM runs on Windows: the lower-cased os.name starts with "windows". A missing
 * property gives false.
 */
package unnamed;

import java.util.Locale;

public final class Platform {
	private Platform() {
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}
}
