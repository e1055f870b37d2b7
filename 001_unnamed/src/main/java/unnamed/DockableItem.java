package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DockableItem {

	private final String title;
	private final Path directory;
	private final String fileName;
	private final List<DockableItem> children = new ArrayList<>();
	private Group2 selectedGroup;
	private ViewerSettings viewerSettings;
	private final Map<String, List<Observer>> observers = new ConcurrentHashMap<>();

	public DockableItem(String title, Path directory, String fileName) {
		this.title = title;
		this.directory = directory;
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return title;
	}

	public Path getDirectory() {
		return directory;
	}

	public Path getWorkingDirectory() {
		return directory;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean hasFile() {
		return fileName != null && !fileName.isEmpty();
	}

	/**
	 * Null when the item has no file name (null or empty).
	 */
	public Path getPath(boolean absolute) {
		if (!hasFile())
			return null;
		Path path = directory.resolve(fileName);
		return absolute ? path.toAbsolutePath() : path;
	}

	/** The item's file, or null when it has none. */
	public java.io.File getFileRef() {
		// The path is relative to the working directory unless directory itself is absolute.
		return hasFile() ? getPath(false).toFile() : null;
	}

	public List<DockableItem> getChildren() {
		return children;
	}

	public Group2 getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(Group2 group) {
		this.selectedGroup = group;
	}

	public Path resolve(Path path, ScanState state) {
		if (path == null)
			return null;
		// Absolute paths are returned as given; relative ones are resolved against the item's
		// directory.
		return path.isAbsolute() ? path : directory.resolve(path);
	}

	public boolean export(ExportNode node, Path destination, ActionView view) {
		Path source = getPath(true);
		if (source == null || !Files.exists(source)) {
			view.setMessage("No file to export: " + title);
			return false;
		}
		try {
			// REPLACE_EXISTING overwrites a file already at the destination. An IOException is
			// logged and shown, and false is returned.
			Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
			view.setMessage(destination.toString());
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			view.setMessage(e.getMessage());
			return false;
		}
	}

	/** Whether the view draws the item itself; an item with a file is shown as that file. */
	public boolean isViewable() {
		return !hasFile();
	}

	/** The item the view starts from: the first child, else the item itself. */
	public DockableItem getBase() {
		return children.isEmpty() ? this : children.get(0);
	}

	/** The item that takes what is exported for this one: the item itself. */
	public DockableItem getContainer() {
		return this;
	}

	public void addObserver(String property, Observer observer) {
		// computeIfAbsent creates each list once, even when called from several threads. The
		// copy-on-write list lets observers be added or removed while it is being iterated.
		observers.computeIfAbsent(property, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void removeObserver(String property, Observer observer) {
		List<Observer> list = observers.get(property);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** The collection the item belongs to, or null. */
	public Collection2 getContext() {
		return EventHub.collectionOf(this);
	}

	/** The view settings kept for this item, made with the defaults on first use. */
	public synchronized ViewerSettings getViewerSettings() {
		if (viewerSettings == null) {
			viewerSettings = new ViewerSettings();
		}
		return viewerSettings;
	}
}
