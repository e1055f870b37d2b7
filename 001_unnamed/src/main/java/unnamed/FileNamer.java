/*
 * Accepts folders and any file whose name ends with the given extension, ignoring case.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

public class FileNamer extends FileFilter {
	private final String extension;

	public FileNamer(String extension) {
		// A leading dot is dropped, so ".txt" and "txt" both give the description "*.txt".
		this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT));
	}

	@Override
	public String getDescription() {
		return "*." + extension;
	}
}
