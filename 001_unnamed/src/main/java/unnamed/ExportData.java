package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The data of an export: the pack it reads, its file tree, and where the entry list and descriptor go. */
public class ExportData extends BaseExportData {

	/**
	 * These file names are written into the target folder by writeEntries and writeDescriptor.
	 */
	static final String ENTRIES_FILE = "entries.txt";
	static final String DESCRIPTOR_FILE = "descriptor.properties";

	private final MediaContainer pack;
	private final boolean legacy;
	private final LocatorMode locatorMode;
	private PackNode root;

	public ExportData(Path source, Path target, MediaContainer pack, boolean legacy, LocatorMode locatorMode) {
		super(source, target);
		this.pack = pack;
		this.legacy = legacy;
		this.locatorMode = locatorMode;
	}

	/** The same data, written to another place. */
	public static ExportData retarget(BaseExportData data, Path target) {
		// Only an ExportData keeps its pack, mode and tree. Any other data becomes legacy data
		// with no pack, so prepare returns false on it.
		if (data instanceof ExportData) {
			ExportData d = (ExportData) data;
			ExportData copy = new ExportData(d.source, target, d.pack, d.legacy, d.locatorMode);
			// The tree is shared, not rebuilt, so the copy does not need prepare.
			copy.root = d.root;
			return copy;
		}
		return new ExportData(data.getSource(), target, null, true, LocatorMode.LOCATOR_LEGACY);
	}

	public MediaContainer getPack() {
		return pack;
	}

	public PackNode getRoot() {
		return root;
	}

	public boolean isLegacy() {
		return legacy;
	}

	public LocatorMode getLocatorMode() {
		return locatorMode;
	}

	/** Builds the tree of the pack's files; false when there is no pack to read. */
	public boolean prepare() {
		if (pack == null)
			return false;
		// The root stands for the pack's output directory. The pack's files are then added to it
		// with legacy false.
		root = new PackNode(new PackContent(pack.getOutputDirectory(), legacy));
		for (Path file : pack.getContents(false))
			root.add(new PackContent(file, false));
		return true;
	}

	/** Writes the list of entries (the source's files when none are given) into the target folder. */
	public boolean writeEntries(List<?> entries) {
		List<String> lines = new ArrayList<>();
		if (entries != null) {
			for (Object entry : entries)
				lines.add(String.valueOf(entry));
		} else if (source != null && Files.isDirectory(source)) {
			try (var files = Files.list(source)) {
				// Sorting by path makes the list the same on every run. Only file names are kept.
				files.filter(Files::isRegularFile).sorted().forEach(p -> lines.add(p.getFileName().toString()));
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				return false;
			}
		}
		// A target that is not an existing folder is taken as a file, and the list goes beside it;
		// e.g. out/a.zip gives out/entries.txt.
		Path dir = Files.isDirectory(target) || target.getParent() == null ? target : target.getParent();
		try {
			Files.createDirectories(dir);
			Files.write(dir.resolve(ENTRIES_FILE), lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Writes the item's descriptor into the folder. */
	public static boolean writeDescriptor(Node2 item, Path dir, boolean withPack) {
		if (dir == null)
			return false;
		Properties p = new Properties();
		// String.valueOf writes a null name as "null", since Properties rejects null values.
		p.setProperty("name", String.valueOf(item.getName()));
		p.setProperty("pack", String.valueOf(withPack));
		try {
			Files.createDirectories(dir);
			try (Writer out = Files.newBufferedWriter(dir.resolve(DESCRIPTOR_FILE), StandardCharsets.UTF_8)) {
				p.store(out, null);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
