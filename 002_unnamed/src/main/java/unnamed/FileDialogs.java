package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.List;

/** File choosers for the chooser types of the second part; they show the dialogs of {@link FileDialogBuilder}. */
public class FileDialogs {

	/**
	 * Volatile because any thread may read or change it; dialogs are allowed at start.
	 */
	private static volatile boolean permitted = true;

	private final ChooserType type;
	private final File start;
	private final String name;
	private final Collection<?> filters;

	private FileDialogs(ChooserType type, File start, String name, Collection<?> filters) {
		this.type = type;
		this.start = start;
		this.name = name;
		this.filters = filters;
	}

	/** Whether a file dialog may be opened now (none is blocking the program). */
	public static boolean isPermitted() {
		return permitted;
	}

	public static void setPermitted(boolean value) {
		permitted = value;
	}

	/**
	 * Any type other than OPEN_MULTIPLE or SAVE_ONE opens a single file.
	 */
	static DialogMode modeOf(ChooserType type) {
		switch (type) {
		case OPEN_MULTIPLE:
			return DialogMode.OPEN_MULTIPLE;
		case SAVE_ONE:
			return DialogMode.SAVE_ONE;
		default:
			return DialogMode.OPEN_ONE;
		}
	}

	public static FileDialogs create(ChooserType type, File start, String name, Collection<?> filters) {
		return new FileDialogs(type, start, name, filters);
	}

	/** Shows the dialog; the chosen file, or null. */
	public File show() {
		return FileDialogBuilder.show(modeOf(type), start, name, filters).getSelection();
	}

	public static File show(ChooserType type, File start, Messages title) {
		return FileDialogBuilder.show(modeOf(type), start, title);
	}

	/** Shows the dialog with the filters offered; whether a choice was made, and the files chosen. */
	public static ExportResult2 show(ChooserType type, File start, Collection<?> filters) {
		FileDialogResult result = FileDialogBuilder.show(modeOf(type), start, null, filters);
		return new ExportResult2(result.isApproved(), result.getFiles());
	}

	public static File chooseOne(ChooserType type, File start, Messages title) {
		return FileDialogBuilder.openSingle(modeOf(type), start, title);
	}
	/** Shows the dialog with the filters offered and the one selected; the files chosen and the filter that fits them. */
	public static ExportResult showFileDialog(ChooserType type, File start, String name, Collection<?> filters,
			Object selected, Messages title) {
		FileDialogResult result = FileDialogBuilder.chooseFile(modeOf(type), start, name, filters, selected, title);
		List<File> files = result.getFiles();
		Object filter = selected;
		// Only an approved, non-empty choice with filters given can change the filter; otherwise
		// the selected one is returned unchanged.
		if (result.isApproved() && !files.isEmpty() && filters != null) {
			// Only the first file is matched, ignoring case; a pattern such as "*.TXT" becomes
			// ".txt" before the suffix test.
			String fileName = files.get(0).getName().toLowerCase();
			for (Object f : filters) {
				// Only JavaFX extension filters take part, and the first one that matches wins.
				if (f instanceof javafx.stage.FileChooser.ExtensionFilter fx && fx.getExtensions().stream()
						.anyMatch(e -> fileName.endsWith(e.replaceFirst("^\\*", "").toLowerCase()))) {
					filter = fx;
					break;
				}
			}
		}
		return ExportResult.ofChoice(result.isApproved(), files, filter);
	}
}
