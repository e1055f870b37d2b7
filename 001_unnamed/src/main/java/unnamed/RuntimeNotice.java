/*
 * Sends a text to the shared logger at debug level.
 */
package unnamed;

public final class RuntimeNotice {

	private RuntimeNotice() {
	}

	public static void report(String text) {
		Log.logger.debug(text);
	}
}
