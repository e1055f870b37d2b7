package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jogamp.vecmath.Point3d;

public class LineCheckFactory {
	private final AppContext host;
	private final Environment3 environment;
	private Pending pending;
	private List<File> source;
	private Project target;
	private PropertyMap options;

	public LineCheckFactory(AppContext host, Environment3 environment) {
		this.host = host;
		this.environment = environment;
	}

	public AppContext getHost() {
		return host;
	}

	public Environment3 getEnvironment() {
		return environment;
	}

	/** Sorts the entry into its group; false when it fits none. */
	public boolean handle(ImportItem item, Environment3 environment, Map<Bucket, List<ImportItem>> grouped) {
		Bucket bucket = Bucket.of(item);
		if (bucket == null) {
			return false;
		}
		// Groups are created on first use, so only buckets with items appear in the map.
		grouped.computeIfAbsent(bucket, b -> new ArrayList<>()).add(item);
		return true;
	}

	/** Adds the entries of the group to the model of the project, each as a part (a point at its position). */
	public void apply(Bucket bucket, Project container, List<ImportItem> group) {
		// A null or empty group changes nothing, not even the check for a model.
		if (group == null || group.isEmpty()) {
			return;
		}
		AssemblyModel model = container.getModel();
		if (model == null) {
			Log.logger.error("No model to import into: " + container.getName());
			return;
		}
		for (ImportItem item : group) {
			AssemblyModel part = new AssemblyModel(item.getName());
			part.getProperties().put("bucket", bucket);
			// Only point entries get a position; their values must hold at least three numbers, x,
			// y and z.
			if (bucket == Bucket.POINT) {
				double[] v = item.getValues();
				Point3d position = container.createPoint(v[0], v[1], v[2], true);
				part.getProperties().put("position", position);
			}
			// Each part points back to its project before it joins the model.
			part.setElement(container);
			model.addChild(part);
		}
	}

	/**
	 * Reads the entries of the files into a pending import for the project; the progress hears the share of the
	 * files read so far. The import changes the project only when it is committed.
	 */
	public void importEntries(List<File> files, Project container, boolean checked, Consumer<Float> progress) {
		Map<Bucket, List<ImportItem>> grouped = new EnumMap<>(Bucket.class);
		int done = 0;
		int skipped = 0;
		for (File file : files) {
			for (ImportItem item : ImportItem.parseFile(file.toPath())) {
				// Null items and items with no group are counted, not imported, and reported once
				// after all files.
				if (item == null || !handle(item, environment, grouped)) {
					skipped++;
				}
			}
			done++;
			if (progress != null) {
				// Reported after each file, not each entry: 2 of 4 files read gives 0.5.
				progress.accept(done / (float) files.size());
			}
		}
		if (skipped > 0) {
			Log.logger.warn(skipped + " entries not imported");
		}
		// Fields are set together only after all files are read, so an import that fails while
		// reading leaves the previous pending import in place.
		synchronized (this) {
			source = new ArrayList<>(files);
			target = container;
			options = new PropertyMap();
			options.put("checked", checked);
			pending = new Pending(grouped);
		}
	}

	/** The import read but not yet committed, or null. */
	public synchronized Pending getPending() {
		return pending;
	}

	public synchronized List<File> getSource() {
		return source;
	}

	public synchronized Project getTarget() {
		return target;
	}

	public synchronized PropertyMap getOptions() {
		return options;
	}

	/** The entries of an import, by group, until they are committed to a project. */
	public class Pending {
		/**
		 * The map is shared, not copied: remove changes what commit applies.
		 */
		private final Map<Bucket, List<ImportItem>> grouped;

		Pending(Map<Bucket, List<ImportItem>> grouped) {
			this.grouped = grouped;
		}

		public List<ImportItem> getItems() {
			List<ImportItem> items = new ArrayList<>();
			grouped.values().forEach(items::addAll);
			return items;
		}

		/**
		 * The first bucket whose list holds the item by equals; null when it was removed or never
		 * read.
		 */
		public Bucket getBucket(ImportItem item) {
			for (Map.Entry<Bucket, List<ImportItem>> e : grouped.entrySet()) {
				if (e.getValue().contains(item)) {
					return e.getKey();
				}
			}
			return null;
		}

		public void remove(ImportItem item) {
			grouped.values().forEach(list -> list.remove(item));
		}

		/** Adds the entries to the project; the import is no longer pending. */
		public void commit(List<File> files, Project project, PropertyMap options) {
			// Without a project nothing is applied and the import stays pending.
			if (project == null) {
				return;
			}
			for (Map.Entry<Bucket, List<ImportItem>> e : grouped.entrySet()) {
				apply(e.getKey(), project, e.getValue());
			}
			synchronized (LineCheckFactory.this) {
				// Cleared only while this is still the pending import; a newer import read
				// meanwhile stays.
				if (pending == this) {
					pending = null;
				}
			}
			// The groups are not emptied by commit, so the count is what was applied.
			Log.logger.info(getItems().size() + " entries of " + files + " imported, " + options);
			// Fired once after all groups are added, not once per entry.
			project.getEvents().fire(ItemEvent2.STRUCTURE_MODIFIED, project, false, null);
		}
	}

	/** The item the export job holds under the numeric code, or null. */
	public static Item3 lookup(String code, ExportJob job) {
		if (code == null || job == null) {
			return null;
		}
		long key;
		try {
			// Whitespace around the code is ignored; a non-numeric or out-of-range code gives
			// null.
			key = Long.parseLong(code.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		Object item = job.find(key);
		// Anything the job finds that is not an Item3 also gives null.
		return item instanceof Item3 found ? found : null;
	}
}
