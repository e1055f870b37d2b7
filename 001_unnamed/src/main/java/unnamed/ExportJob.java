package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Point3f;

/** An export of a group: the items it writes, looked up by key, and whether it runs. */
public class ExportJob {
	private static final Logger LOGGER = LogManager.getLogger(ExportJob.class);
	/**
	 * Static, so shared by all jobs.
	 */
	private static final List<Object> sharedVertices = new ArrayList<>();
	private static final Map<Object, Boolean> blocked = new ConcurrentHashMap<>();

	/**
	 * ConcurrentHashMap rejects null values, so add throws on a null item.
	 */
	private final Map<Long, Object> items = new ConcurrentHashMap<>();
	private final Group2 group;
	private volatile boolean running;
	private DockableItem root;
	/**
	 * The task checks isRunning before each entry, so setRunning(false) stops it before the next
	 * one.
	 */
	private final ExportTask task = new ExportTask(this::isRunning);
	private final PlanElement planElements = new PlanElement("", ElementType.NULL, 0.0);

	/** The root of the plan's elements (its key plan levels below it). */
	public PlanElement getPlanElements() {
		return planElements;
	}

	public ExportJob(Group2 group) {
		this.group = group;
	}

	/** Copies a file into the target directory, keeping its path relative to the base directory. */
	public static void copy(Path file, Path targetDirectory, Path baseDirectory) throws IOException {
		// A file outside the base, or with no base given, keeps only its name; e.g. base /a and
		// file /a/b/c.txt go to target/b/c.txt.
		Path relative = baseDirectory != null && file.startsWith(baseDirectory) ? baseDirectory.relativize(file)
				: file.getFileName();
		Path target = targetDirectory.resolve(relative);
		if (target.getParent() != null) {
			Files.createDirectories(target.getParent());
		}
		Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
	}

	/** Copies a file into the target directory under its own name with the prefix. */
	public static void export(File file, String prefix, File targetDirectory, Object progress) throws IOException {
		// The prefix is joined to the file name as is, e.g. "x_" and a.png give x_a.png. An
		// existing file is replaced.
		Path target = targetDirectory.toPath().resolve(prefix + file.getName());
		Files.createDirectories(targetDirectory.toPath());
		Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
		LOGGER.debug("exported " + file + " to " + target);
	}

	public static String format(Point3f p) {
		// Locale.ROOT keeps the decimal point a dot in every locale. %f gives six decimals, e.g.
		// (1,2,3) gives "1.000000,2.000000,3.000000".
		return String.format(Locale.ROOT, "%f,%f,%f", p.x, p.y, p.z);
	}

	public static List<Object> getSharedVertices() {
		return sharedVertices;
	}

	public static boolean isBlocked(Object item) {
		// An item with no entry is not blocked. The null check comes first because
		// ConcurrentHashMap throws on a null key.
		return item != null && blocked.getOrDefault(item, Boolean.FALSE);
	}

	public void add(long key, Object item) {
		items.put(key, item);
	}

	/** The item exported under the key (of the type the caller expects), or null. */
	@SuppressWarnings("unchecked")
	public <T> T find(long key) {
		// The cast is unchecked, so a wrong expected type fails only where the caller uses the
		// result.
		return (T) items.get(key);
	}

	/** The item the job exports under the key written as a number, or null. */
	public Item3 findEntry(String key) {
		return LineCheckFactory.lookup(key, this);
	}

	/** The item tree of the job: its root stands for the group, made on first use. */
	public synchronized DockableItem getRoot() {
		if (root == null && group != null) {
			root = new DockableItem(group.getTitle(), group.getWorkDir(), group.getFileName());
		}
		return root;
	}

	public Group2 getGroup() {
		return group;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/** A new item of the name below the job's root. */
	public DockableItem createItem(String name) {
		DockableItem parent = getRoot();
		// The item takes the root's directory. With no root, it is made with no directory and no
		// parent.
		DockableItem item = new DockableItem(name, parent == null ? null : parent.getDirectory(), name);
		if (parent != null) {
			parent.getChildren().add(item);
		}
		return item;
	}

	/** Adds the file to the files the job writes, as the item; images are written in the format of their target. */
	public void addEntry(File source, DockableItem item, boolean overwrite, ExportMode mode) {
		task.add(new ExportEntry(source, item, overwrite, mode, ExportEntry.IMAGE_WRITER));
	}

	public ExportTask getTask() {
		return task;
	}

	/** Whether there is no readable file at the path. */
	public boolean isMissing(String path) {
		// Null counts as missing, and so does a file that exists but cannot be read.
		return path == null || !Files.isReadable(Path.of(path));
	}

	/** The pages of the job: one for each item of the job that is an image item. */
	public Pages getPages() {
		return new Pages();
	}

	/** A page of the job: the item it shows. */
	public static final class Page {
		private final Item3 item;

		Page(Item3 item) {
			this.item = item;
		}

		public Item3 getItem() {
			return item;
		}
	}

	public final class Pages {
		/** Visits the pages until the visitor returns false; false then. */
		public boolean visit(java.util.function.Predicate<? super Page> visitor) {
			// Items that are not Item3 are skipped. Pages come in the map's iteration order, which
			// is unordered.
			for (Object item : items.values()) {
				if (item instanceof Item3 image && !visitor.test(new Page(image))) {
					return false;
				}
			}
			return true;
		}
	}
}
