package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;

/** A file chooser that starts in the folder last set for the program's choosers. */
public class FileChooser2 extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every chooser. While null, JFileChooser starts in the user's default folder.
	 */
	private static volatile File startDirectory;

	public FileChooser2() {
		super(startDirectory);
	}

	public FileChooser2(File directory) {
		// With no folder given, the shared start folder is used.
		super(directory != null ? directory : startDirectory);
	}

	public static void setStartDirectory(File directory) {
		startDirectory = directory;
	}

	/** Asks for a folder; null when cancelled. */
	public static Path chooseDirectory(String title, Path start, Component parent) {
		FileChooser2 chooser = new FileChooser2(start == null ? null : start.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(DIRECTORIES_ONLY);
		// A cancelled dialog or an approval with no selection both give null.
		if (chooser.showOpenDialog(parent) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		// The chosen folder itself becomes the next start. choose instead keeps the parent of the
		// chosen file.
		startDirectory = chooser.getSelectedFile();
		return chooser.getSelectedFile().toPath();
	}

	/**
	 * Asks for a file (or with mode DIRECTORIES_ONLY a folder) of the format, the other formats offered beside it;
	 * open shows an open dialog, else a save dialog. Null when cancelled.
	 */
	public static Path choose(String title, Path start, ExtensionFilter format, Component parent, int mode,
			java.util.List<?> formats, boolean open) {
		FileChooser2 chooser = new FileChooser2(start == null ? null : start.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(mode);
		if (formats != null) {
			for (Object f : formats) {
				// Entries that are not Swing filters are skipped. The format is compared by
				// identity and left out here, so it is set alone below as the current filter.
				if (f instanceof javax.swing.filechooser.FileFilter filter && filter != format) {
					chooser.addChoosableFileFilter(filter);
				}
			}
		}
		if (format != null) {
			chooser.setFileFilter(format);
		}
		int answer = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
		if (answer != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		// When the file has no parent, the start becomes null and the next chooser opens in the
		// default folder.
		startDirectory = chooser.getSelectedFile().getParentFile();
		return chooser.getSelectedFile().toPath();
	}

	/** Empties the folder. */
	public static boolean clearDirectory(File directory) {
		// The directory must not be null.
		return FileOps.clearDirectory(directory.toPath(), false);
	}
}
