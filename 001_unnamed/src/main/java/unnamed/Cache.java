/*
 * Holds a directory, charset and options fixed at creation, plus public mutable format fields;
 * instances come only from the static factory.
 */
package unnamed;

import java.nio.file.Path;

public class Cache {
	public String formatName;
	public String newFormat;
	public String quality;
	public boolean isObj;

	private final Path directory;
	private final Charset2 charset;
	private final Group2 options;

	private Cache(Path directory, Charset2 charset, Group2 options) {
		this.directory = directory;
		this.charset = charset;
		this.options = options;
	}

	public static Cache create(Path directory, Charset2 charset, Group2 options) {
		return new Cache(directory, charset, options);
	}

	/**
	 * Builds an entry from the file and kind alone; it is not registered with any Cache instance.
	 */
	public static CacheEntry createEntry(Path file, Object kind, Environment3 environment) {
		return new CacheEntry(file, kind);
	}

	public Path getDirectory() {
		return directory;
	}
}
