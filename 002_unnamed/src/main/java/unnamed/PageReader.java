/*
 * Bundles an id, an archive input and a file path into one value that is set once in the
 * constructor and only read afterwards.
 */
package unnamed;

import java.nio.file.Path;

public class PageReader {
	private final int id;
	private final ArchiveInput input;
	private final Path file;

	public PageReader(int id, ArchiveInput input, Path file) {
		this.id = id;
		this.input = input;
		this.file = file;
	}

	public int getId() {
		return id;
	}

	public ArchiveInput getInput() {
		return input;
	}

	public Path getFile() {
		return file;
	}
}
