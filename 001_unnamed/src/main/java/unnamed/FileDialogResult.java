package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** What the user chose in a file dialog: nothing (cancelled) or one or more files. */
public class FileDialogResult {

	public static final FileDialogResult CANCELLED = new FileDialogResult(false, Collections.emptyList());

	private final boolean approved;
	private final List<File> files;

	public FileDialogResult(boolean approved, List<File> files) {
		this.approved = approved;
		this.files = files == null ? Collections.emptyList() : Collections.unmodifiableList(files);
	}

	public boolean isApproved() {
		// A result counts as approved only when it also holds a file, so approving with an empty
		// list reads the same as cancelling.
		return approved && !files.isEmpty();
	}

	public List<File> getFiles() {
		return files;
	}

	/** The first chosen file, or null. */
	public File getFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	public File getSelection() {
		return isApproved() ? getFile() : null;
	}
}
