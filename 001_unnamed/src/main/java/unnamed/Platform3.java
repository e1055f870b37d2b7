/*
 * Picks the operating system from the lower-cased os.name property, testing "win", then "mac",
 * then "linux"; anything else is UNDEFINED.
 */
package unnamed;

import java.util.Locale;

public enum Platform3 {
	WINDOWS("windows"),
	MAC("mac"),
	LINUX("linux"),
	UNDEFINED("undefined");

	private final String id;

	Platform3(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static Platform3 current() {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		// This is a contains test, not startsWith: any name holding "win" matches here before the
		// later checks run.
		if (os.contains("win")) {
			return WINDOWS;
		}
		if (os.contains("mac")) {
			return MAC;
		}
		if (os.contains("linux")) {
			return LINUX;
		}
		return UNDEFINED;
	}
}
