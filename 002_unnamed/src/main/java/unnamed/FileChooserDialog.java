/*
 * Provides an abstract, application-modal file-selection dialog: subclasses supply the chooser
 * type, initial file and extension filters, and showAndAddFiles shows a file dialog through
 * FileDialogs. Each chosen file that FileFilter2 accepts is appended to selectedFiles, and each
 * rejected one is reported in a warning box. resolveFile picks a usable file location from
 * AppConfig when the given one is unset or missing.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class FileChooserDialog extends JDialog {

	private static final long serialVersionUID = -5460344758856904363L;
	/**
	 * Live list returned by getFiles; showAndAddFiles only appends to it, so files from earlier
	 * calls stay in it.
	 */
	@NotNull
	protected List<File> selectedFiles = new ArrayList<File>();
	@NotNull
	protected DialogHost owner;

	@NotNull
	public List<File> getFiles() {
		return selectedFiles;
	}

	protected FileChooserDialog(Window mainWindow, DialogHost owner){
		super(mainWindow, ModalityType.APPLICATION_MODAL);
		// requireNonNull throws NullPointerException at construction, so owner is never null
		// afterwards.
		this.owner = Objects.requireNonNull(owner);
	}

	public abstract @Nullable List<ExtensionFilter> getExtensionFilters();

	/**
	 * Chooser type handed to the file dialog.
	 */
	public abstract @NotNull ChooserType getFileType();

	public abstract @Nullable File getInitialFile();

	protected abstract boolean isFileAccepted(@Nullable File file);

	public abstract @Nullable ExtensionFilter getSelectedFilter();

	protected abstract boolean isFilterAccepted(@Nullable ExtensionFilter filter);

	protected Messages getHeader() {
		return null;
	}

	protected boolean isSorted() {return true;}

	public boolean showAndAddFiles() {
		String info = AppInfo.getInfo();
		List<ExtensionFilter> filters = getExtensionFilters();
		// Sorts the subclass's filter list in place before it is shown; overriding isSorted to
		// return false keeps the subclass's order.
		if (isSorted()) {Cancellable.sort(filters);}
		ExportResult result = FileDialogs.showFileDialog(getFileType(), getInitialFile(), "", filters, getSelectedFilter(), getHeader());
		// A null result or an unconfirmed one (the user cancelled) returns false and adds nothing.
		if (result == null || !result.isConfirmed()) {
			return false;
		}

		Iterator<File> iterator = result.getSelectedFiles().iterator();
		// When AppInfo.getInfo() returns null, the first pass calls next() without checking
		// hasNext(); every later pass checks it and returns true once the files run out.
		boolean checkNext = info != null;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				return true;
			}
			File file = iterator.next();
			checkNext = true;
			if (FileFilter2.accepts(file)) {
				selectedFiles.add(file);
				// Both return values are ignored. get(0) is the first file in selectedFiles, so
				// after the first add it stays that file and is not the current one.
				isFileAccepted(PathUtil.normalizePathName(getFiles().get(0)));
				isFilterAccepted((ExtensionFilter) result.getFilter());
				if (info != null) {
					continue;
				}
			}
			// Both entries come from the table built in the static block and serve as the
			// warning's title and message, with the file name as the message argument.
			Messages title = new Messages(strings[0]);
			Messages msg = new Messages(strings[1], file.getName());
			JOptionPane.showMessageDialog(owner.getParentWindow(), msg, title.toString(), JOptionPane.WARNING_MESSAGE);
		}
	}

	private static final String[] strings;
	static {
		String[] S_ = new String[2];
		int S_i = 0;

		String S = "";
		int S_ln = S.length();
		int S_ptr = -1;
		char ch = 38;

		while (true) {
			S_ptr++;
			// Each entry is a chunk whose length is read from the character just before it, and
			// each character is XORed with 101 and a value picked by its position mod 7.
			char[] cs = S.substring(S_ptr, S_ptr + ch).toCharArray();
			for (int i_ = 0; i_ < cs.length; i_++)
				cs[i_] ^= 101 ^ (i_ % 7 == 0 ? 56
						: i_ % 7 == 1 ? 57 : i_ % 7 == 2 ? 31 : i_ % 7 == 3 ? 67 : i_ % 7 == 4 ? 99 : i_ % 7 == 5 ? 56 : 111);

			String s = new String(cs).intern();

			S_[S_i++] = s;
			if ((S_ptr += ch) >= S_ln)
				break;
			ch = S.charAt(S_ptr);
		}

		strings = S_;
	}

	public static File resolveFile(@Nullable File path, @NotNull AppConfig config, @NotNull Location loc) {
		// If path is unset it becomes the config default for loc; if the path is still missing on
		// disk, config.resolvePath(loc, false) is used instead.
		if (Checks.isUnset(path)) {
			path = config.defaultPath(loc).toFile();
		}
		if (!path.exists()) {
			path = config.resolvePath(loc, false).toFile();
		}
		return path;
	}
}
