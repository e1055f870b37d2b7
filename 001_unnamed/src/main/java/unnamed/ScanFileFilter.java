package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Accepts the folders that a scan goes into: directories that are not hidden. */
public class ScanFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Plain files are rejected, and so are hidden directories.
		return file.isDirectory() && !file.isHidden();
	}
}
