/*
 * Pairs a file path with the conversion result that the shared registry computes for it once, when
 * the entry is made.
 */
package unnamed;

import java.nio.file.Path;

import app.core.ConversionResult;
import app.core.Registry2;

class FileEntry {

	final Path path;
	final ConversionResult info;

	public FileEntry(Path path) {
		this.path = path;
		this.info = Registry2.INSTANCE.convert(path);
	}

	public Path getPath() {
		return path;
	}

	public ConversionResult getInfo() {
		return info;
	}
}
