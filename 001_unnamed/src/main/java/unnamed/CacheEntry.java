/*
 * Pairs a fixed file and opaque kind with public fields for type, raw data, units, a scale
 * starting at 1.0 and a converted flag.
 */
package unnamed;

import java.nio.file.Path;

public class CacheEntry {
	public String type;
	public byte[] data;
	public String units;
	public double scale = 1.0;
	public boolean converted;

	private final Path file;
	private final Object kind;

	public CacheEntry(Path file, Object kind) {
		this.file = file;
		this.kind = kind;
	}

	public Path getFile() {
		return file;
	}
}
