/*
 * Pairs a zip entry with a path and returns both unchanged through getters.
 */
package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

public class ZipRef {
	private final ZipEntry entry;
	private final Path path;

	public ZipRef(ZipEntry entry, Path path) {
		this.entry = entry;
		this.path = path;
	}

	public ZipEntry getEntry() {
		return entry;
	}

	public Path getPath() {
		return path;
	}
}
