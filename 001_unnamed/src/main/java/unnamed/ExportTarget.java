package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Matrix4f;

/** A project folder that scans are imported into: one sub-folder for each state of a scan. */
public class ExportTarget {

	/** The scans of the target, in the order they were added. */
	public static class ScanList {
		private final List<ScanRecord> scans = new ArrayList<>();
		/**
		 * Raised on every change. A view that keeps the last version it read can reload when the
		 * two differ.
		 */
		private long version;

		public List<ScanRecord> getScans() {
			// A read-only view. Scans are added only through addEntry, which also raises the
			// version.
			return Collections.unmodifiableList(scans);
		}

		public long getVersion() {
			return version;
		}

		/** Marks the list as changed, so views read it again. */
		public void refresh() {
			version++;
		}
	}

	private final String name;
	private final Path root;
	private final ScanList scanList = new ScanList();
	private final List<Matrix4f> transforms = new ArrayList<>();

	public ExportTarget(String name, Path root) {
		this.name = name;
		this.root = root;
	}

	public String getName() {
		return name;
	}

	public Path getRoot() {
		return root;
	}

	/** Where the scan's file goes for the given state. */
	public Path getPath(ScanRecord entry, ScanState state) {
		// Gives root/state in lower case/scan name/file name. Locale.ROOT keeps the lower-casing
		// the same in every locale.
		return root.resolve(state.name().toLowerCase(Locale.ROOT)).resolve(entry.getName())
				.resolve(ScanItem.FILE_NAMER.getFileName(entry.getName(), true));
	}

	public List<Matrix4f> getTransforms() {
		return transforms;
	}

	public void addEntry(ScanRecord entry) {
		scanList.scans.add(entry);
		scanList.refresh();
	}

	public ScanList getScanList() {
		return scanList;
	}
}
