/*
 * Builds document options for an element type and records the file's path string as their origin.
 */
package unnamed;

import java.nio.file.Path;

public final class CacheStore {
	private CacheStore() {
	}

	public static DocumentOptions createOptions(Path file, ElementType type, Project project) {
		DocumentOptions options = new DocumentOptions(type);
		options.origin = file.toString();
		return options;
	}
}
