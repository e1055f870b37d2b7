/*
 * Checks once, while it is being built, whether the path exists; a missing path is only logged as
 * a formatted message. Creation still succeeds, and a later deletion goes unnoticed.
 */
package unnamed;

import java.io.File;
import java.net.URI;

public class ValidatedFile extends File {
	private static final long serialVersionUID = 1L;

	public ValidatedFile(File file) {
		super(file.getPath());
		check();
	}

	public ValidatedFile(URI uri) {
		super(uri);
		check();
	}

	public ValidatedFile(File parent, String child) {
		super(parent, child);
		check();
	}

	public ValidatedFile(String path) {
		super(path);
		check();
	}

	public ValidatedFile(String parent, String child) {
		super(parent, child);
		check();
	}

	private void check() {
		if (!exists()) {
			FileFactory.logFormatted("File does not exist: %s", getPath());
		}
	}
}
