/*
 * Holds one shared constant key string; the class cannot be instantiated.
 */
package unnamed;

public final class MetaKey {
	public static final String FILE_PATH = "filePath";

	private MetaKey() {
	}
}
