/*
 * Null-tolerant string helpers: a null input gives true from isEmpty and null back from the other
 * two.
 */
package unnamed;

public final class StringUtil {
	private StringUtil() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static String remove(String text, char c) {
		return text == null ? null : text.replace(String.valueOf(c), "");
	}

	public static String abbreviate(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		// With maxLength 6, "abcdefgh" gives "abc..."; when maxLength is below 3, the result is
		// just "...", which is longer than maxLength.
		return text.substring(0, Math.max(0, maxLength - 3)) + "...";
	}
}
