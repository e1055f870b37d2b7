package core;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import unnamed.ExportData;
import unnamed.LocatorMode;
import unnamed.MediaContainer;

/** Turns the files of a pack into the data of an export. */
public final class PackEncoder {

	private final List<Path> contents;
	private final Path target;

	private PackEncoder(List<Path> contents, Path target) {
		this.contents = contents == null ? new ArrayList<>() : contents;
		this.target = target;
	}

	public static PackEncoder of(List<Path> contents, Path target) {
		return new PackEncoder(contents, target);
	}

	/** The export data of the pack in the folder that holds the files; no pack when there are no files. */
	public ExportData toExportData() {
		// Only the first file's parent is taken as the pack folder; without files the folder and
		// the pack are null.
		Path dir = contents.isEmpty() ? null : contents.get(0).getParent();
		MediaContainer pack = dir == null ? null : new MediaContainer(dir, null);
		// The target defaults to the pack folder.
		return new ExportData(dir, target != null ? target : dir, pack, false, LocatorMode.LOCATOR);
	}
}
