/*
 * Builds and shows Swing JFileChooser dialogs from the program's dialog modes, and accepts a
 * JavaFX directory chooser and JavaFX extension filters as input. Each method goes through
 * chooser(), which sets the start folder, a preselected file, multi-selection and open or save
 * type. Filters are added next where given, and run() then shows the dialog over the active window
 * and wraps the answer in a FileDialogResult. An instance either wraps a DirectoryChooser, to pick
 * a folder with its title and start folder, or holds a mode, start, name and filters for one file;
 * choose() picks between the two.
 */
package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

/** Opens file and folder choosers for the dialog modes of the program and returns the choice. */
public class FileDialogBuilder {

	private final DirectoryChooser directoryChooser;
	private final DialogMode mode;
	private final File start;
	private final String name;
	private final Collection<?> filters;

	public FileDialogBuilder(DirectoryChooser directoryChooser) {
		this.directoryChooser = directoryChooser;
		this.mode = DialogMode.OPEN_ONE;
		this.start = null;
		this.name = null;
		this.filters = null;
	}

	private FileDialogBuilder(DialogMode mode, File start, String name, Collection<?> filters) {
		this.directoryChooser = null;
		this.mode = mode;
		this.start = start;
		this.name = name;
		this.filters = filters;
	}

	/** A chooser of one file to open or save, starting in the folder with the name and filters given. */
	public static FileDialogBuilder create(FileDialogType type, File start, String name, Collection<?> filters) {
		return new FileDialogBuilder(type == FileDialogType.SAVE_ONE ? DialogMode.SAVE_ONE : DialogMode.OPEN_ONE, start,
				name, filters);
	}

	/** Lets the user pick a folder with the title and start folder of the directory chooser. */
	public File show() {
		// The JavaFX chooser only supplies the start folder and title; a Swing dialog is what
		// appears.
		JFileChooser chooser = chooser(DialogMode.OPEN_ONE, directoryChooser.getInitialDirectory(), directoryChooser.getTitle());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return run(chooser).getSelection();
	}

	/** Shows the chooser; the file or folder chosen, null when cancelled. */
	public File choose() {
		if (directoryChooser == null) {
			return show(mode, start, name, filters).getSelection();
		}
		return show();
	}

	private static Component owner() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}

	private static JFileChooser chooser(DialogMode mode, File start, String title) {
		// A start that is a file opens its folder and preselects it, e.g. start /data/a.png opens
		// /data with a.png selected.
		JFileChooser chooser = new JFileChooser(start != null && start.isFile() ? start.getParentFile() : start);
		if (start != null && start.isFile()) {
			chooser.setSelectedFile(start);
		}
		chooser.setMultiSelectionEnabled(mode == DialogMode.OPEN_MULTIPLE);
		// SAVE_ONE and EXPORT make save dialogs; every other mode makes an open dialog.
		chooser.setDialogType(mode == DialogMode.SAVE_ONE || mode == DialogMode.EXPORT ? JFileChooser.SAVE_DIALOG
				: JFileChooser.OPEN_DIALOG);
		if (title != null && !title.isEmpty()) {
			chooser.setDialogTitle(title);
		}
		return chooser;
	}

	private static FileDialogResult run(JFileChooser chooser) {
		// When no window is active, owner() is null and the dialog has no parent window.
		int answer = chooser.getDialogType() == JFileChooser.SAVE_DIALOG ? chooser.showSaveDialog(owner())
				: chooser.showOpenDialog(owner());
		// Cancel, close or error all map to the shared CANCELLED result.
		if (answer != JFileChooser.APPROVE_OPTION) {
			return FileDialogResult.CANCELLED;
		}
		List<File> files = chooser.isMultiSelectionEnabled() ? Arrays.asList(chooser.getSelectedFiles())
				: Arrays.asList(chooser.getSelectedFile());
		return new FileDialogResult(true, new ArrayList<>(files));
	}

	private static void addFilters(JFileChooser chooser, Collection<?> filters) {
		if (filters == null) {
			return;
		}
		for (Object f : filters) {
			if (f instanceof javax.swing.filechooser.FileFilter) {
				chooser.addChoosableFileFilter((javax.swing.filechooser.FileFilter) f);
			} else if (f instanceof FileChooser.ExtensionFilter) {
				FileChooser.ExtensionFilter fx = (FileChooser.ExtensionFilter) f;
				// JavaFX patterns such as "*.png" or ".png" become "png": an optional leading star
				// and the dot are stripped, as FileNameExtensionFilter takes bare extensions.
				String[] ext = fx.getExtensions().stream().map(e -> e.replaceFirst("^\\*?\\.", "")).toArray(String[]::new);
				chooser.addChoosableFileFilter(new FileNameExtensionFilter(fx.getDescription(), ext));
			}
		}
		// Index 0 is the chooser's accept-all filter by default, so this selects the first filter
		// added.
		if (chooser.getChoosableFileFilters().length > 1) {
			chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
		}
	}

	public static FileDialogResult show(DialogMode mode, File start, Collection<?> filters) {
		JFileChooser chooser = chooser(mode, start, null);
		addFilters(chooser, filters);
		return run(chooser);
	}

	/** Asks for one file of the type; null when cancelled. */
	public static File show(DialogMode mode, File start, Messages title) {
		JFileChooser chooser = chooser(mode, start, title == null ? null : title.toString());
		return run(chooser).getSelection();
	}

	public static FileDialogResult show(DialogMode mode, File start, String name, Collection<?> filters) {
		JFileChooser chooser = chooser(mode, start, null);
		if (name != null && !name.isEmpty()) {
			// The name is resolved against start, so with a null start it is relative to the
			// working folder.
			chooser.setSelectedFile(new File(start, name));
		}
		addFilters(chooser, filters);
		return run(chooser);
	}

	public static FileDialogResult chooseFile(DialogMode mode, File start, String name, Collection<?> filters,
			Object selectedFilter, Messages title) {
		JFileChooser chooser = chooser(mode, start, title == null ? null : title.toString());
		if (name != null && !name.isEmpty()) {
			chooser.setSelectedFile(new File(start, name));
		}
		addFilters(chooser, filters);
		if (selectedFilter instanceof javax.swing.filechooser.FileFilter) {
			chooser.setFileFilter((javax.swing.filechooser.FileFilter) selectedFilter);
		}
		return run(chooser);
	}

	public static File chooseDirectory(DialogMode mode, File start, Messages title) {
		JFileChooser chooser = chooser(mode, start, title == null ? null : title.toString());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return run(chooser).getSelection();
	}

	public static File openSingle(DialogMode mode, File start, Messages title) {
		// A multi-selection mode is turned into OPEN_ONE, so only one file can be chosen.
		return run(chooser(mode == DialogMode.OPEN_MULTIPLE ? DialogMode.OPEN_ONE : mode, start,
				title == null ? null : title.toString())).getSelection();
	}

	public static FileDialogResult openMultiple(DialogMode mode, File start, Collection<?> filters) {
		// A multi-selection open dialog is shown whatever mode is passed.
		return show(DialogMode.OPEN_MULTIPLE, start, filters);
	}
}
