/*
 * Holds two string keys, name and path, for metadata entries.
 */
package unnamed;

public final class MetaKeys {
	public static final String NAME_KEY = "name";
	public static final String PATH_KEY = "path";

	private MetaKeys() {
	}
}
