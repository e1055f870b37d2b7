/*
 * Holds the filePath key string and cannot be instantiated.
 */
package unnamed;

public final class ElementKey {
	public static final String FILE_PATH = "filePath";

	private ElementKey() {
	}
}
