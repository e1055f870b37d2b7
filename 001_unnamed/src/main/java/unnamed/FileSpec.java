package unnamed;

import java.io.File;

/** A file named for an import, asked about by the reader registry. */
public class FileSpec {
	private final File file;

	public FileSpec(File file) {
		this.file = file;
	}

	public FileSpec(String path) {
		this(new File(path));
	}

	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		// getPath gives the path as it was given, not made absolute.
		return file.getPath();
	}
}
