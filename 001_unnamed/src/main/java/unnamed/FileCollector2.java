package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Collects the image files of a folder tree as items, and rewrites values in their files. */
public class FileCollector2 {

	/** Folders and image files. */
	public static final FileFilter FILTER = f -> f.isDirectory() || SourceItem.sourceFilter().test(f.toPath());

	/**
	 * May be null when the model could not be read.
	 */
	private final ResultTree model;

	private FileCollector2() {
		this(null);
	}

	/** A collector of the files of the model read into the tree (null where none could be read). */
	public FileCollector2(ResultTree model) {
		this.model = model;
	}

	public ResultTree getModel() {
		return model;
	}

	public static List<Item3> collect(File dir) {
		return collect(dir, null, ScanMode.SCAN_ONLY);
	}

	public static List<Item3> collect(File dir, List<Item3> items) {
		return collect(dir, items, ScanMode.SCAN_ONLY);
	}

	public static List<Item3> collect(File dir, ScanMode mode) {
		return collect(dir, null, mode);
	}

	/** Adds the images of the folder and its subfolders that the mode lets through. */
	public static List<Item3> collect(File dir, List<Item3> items, ScanMode mode) {
		// Without a list, a new one is made; the list that is filled is the one returned.
		if (items == null)
			items = new ArrayList<>();
		// listFiles gives null on an I/O error. That case, a null dir and a non-folder are all
		// logged and leave the list unchanged.
		File[] files = dir != null && dir.isDirectory() ? dir.listFiles(FILTER) : null;
		if (files == null) {
			Log.logger.error("Cannot list " + dir);
			return items;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders add into the same list, one recursion level per folder depth.
				collect(file, items, mode);
			} else {
				Item3 item = new Item3(file.toPath(), null);
				if (matches(item, mode))
					items.add(item);
			}
		}
		return items;
	}

	static boolean matches(Item3 item, ScanMode mode) {
		// Null or BOTH takes every item, and UHD_ONLY takes only UHD items. Any other mode,
		// SCAN_ONLY included, takes only non-UHD items.
		return mode == null || mode == ScanMode.BOTH || item.isUhd() == (mode == ScanMode.UHD_ONLY);
	}

	/** Sets the key of the file's settings to the value. */
	public static boolean collect(File file, String key, String value, boolean beforeMarker) {
		return ImageFileTools.rewriteConfig(file, key, value, beforeMarker);
	}

	/** Writes the level into the item's file. */
	public static boolean writeFile(Path path, int level) {
		return ImageFileTools.updateFileInPlace(path, level);
	}
}
