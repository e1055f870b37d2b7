/*
 * Static holder of one key array, null until setKeys is called.
 */
package unnamed;

public class ResourceUtil {
	private static String[] keys;

	public static String[] keys() {
		return keys;
	}

	public static void setKeys(String[] value) {
		keys = value;
	}
}
