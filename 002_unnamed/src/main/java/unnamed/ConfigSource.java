/*
 * Keeps a base path given at construction and returns it unchanged.
 */
package unnamed;

import java.nio.file.Path;

public class ConfigSource {
	private final Path base;

	public ConfigSource(Path base) {
		this.base = base;
	}

	public Path getBase() {
		return base;
	}
}
