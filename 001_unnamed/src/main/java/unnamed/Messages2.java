/*
 * Adds aliases to Messages: init and initialize drop the loaded bundle so it is read again, and
 * localize and label look up a text.
 */
package unnamed;

public class Messages2 extends Messages {

	public Messages2(String key, Object... args) {
		super(key, args);
	}

	public static void init() {
		reload();
	}

	public static void initialize() {
		reload();
	}

	public static String localize(String key, Object... args) {
		return get(key, args);
	}

	public static String label(String key, Object... args) {
		return get(key, args);
	}
}
