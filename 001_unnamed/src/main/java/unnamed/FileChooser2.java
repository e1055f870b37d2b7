package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;

/** A file chooser that starts in the folder last set for the program's choosers. */
public class FileChooser2 extends JFileChooser {

	private static final long serialVersionUID = 1L;

	private static volatile File startDirectory;

	public FileChooser2() {
		super(startDirectory);
	}

	public FileChooser2(File directory) {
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
		if (chooser.showOpenDialog(parent) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		startDirectory = chooser.getSelectedFile();
		return chooser.getSelectedFile().toPath();
	}

	/** Empties the folder. */
	public static boolean clearDirectory(File directory) {
		return FileOps.clearDirectory(directory.toPath(), false);
	}
}
