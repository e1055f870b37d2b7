/*
 * Cuts text longer than the limit so it ends in "...": "abcdefgh" at limit 5 gives "ab...".
 */
package unnamed;

public final class TextUtil {
	private TextUtil() {
	}

	public static String truncate(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, Math.max(0, maxLength - 3)) + "...";
	}
}
