package unnamed;

import java.io.File;

/** Which entries of a folder to take: files, folders, hidden ones; usable by file choosers and listings. */
public class Filter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

	/**
	 * A hidden entry passes only when hidden is set; folders and files are then judged by their
	 * own flag.
	 */
	private final boolean files;
	private final boolean directories;
	private final boolean hidden;

	public Filter(boolean files, boolean directories, boolean hidden) {
		this.files = files;
		this.directories = directories;
		this.hidden = hidden;
	}

	@Override
	public boolean accept(File f) {
		// A null file is never accepted.
		if (f == null || (f.isHidden() && !hidden)) {
			return false;
		}
		return f.isDirectory() ? directories : files;
	}

	public boolean accepts(File f) {
		return accept(f);
	}

	/** The suffix that names of accepted files end with; none here. */
	public String getSuffix() {
		return "";
	}

	@Override
	public String getDescription() {
		// The chooser shows the suffix as the description, so this filter shows an empty one.
		return getSuffix();
	}

	public boolean isFiles() {
		return files;
	}

	public boolean isDirectories() {
		return directories;
	}

	public boolean isHidden() {
		return hidden;
	}
}
