/*
 * Holds one file entry: its path, display name, status and notes, plus a size and date read from
 * the file. A static registry maps absolute paths to items made through create; find and load look
 * items up there, and load creates one only for an existing path. parse and toLine convert an
 * entry to and from a one-line text form. Some setters mark the entry dirty, and reload clears
 * that mark.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.jogamp.vecmath.Matrix4d;

public class ShareItem {
	/**
	 * Keyed by absolute path; a later create for the same path replaces the earlier item, and the
	 * bare constructor does not register at all.
	 */
	private static final Map<Path, ShareItem> known = new ConcurrentHashMap<>();

	private Path path;
	private Charset2 kind;
	private Object type;
	private Collection2 collection;
	private SourceInfo source;
	private ChildElement element;
	private ElementView view;
	private final ShareSettings settings = new ShareSettings();
	private String name;
	private String fileName;
	private String notes = "";
	private String description = "";
	private String location = "";
	private String root;
	private String baseDir;
	private String folder;
	private Object owner;
	private Object flags;
	private Object reference;
	private Matrix4d transform;
	private EntryState state;
	private EntryStatus status = EntryStatus.UNDEFINED;
	private ValidationState validationState;
	private long revision;
	private long size;
	private Date date;
	private boolean selected;
	private boolean ignored;
	private boolean filtered;
	private boolean hidden;
	private boolean dirty;
	private boolean external;
	private boolean modified;
	private boolean error;

	/**
	 * Name and fileName both start as the last path element, or "" for a null path or a root.
	 */
	public ShareItem(Path path, Charset2 kind) {
		this.path = path;
		this.kind = kind;
		this.name = path == null || path.getFileName() == null ? "" : path.getFileName().toString();
		this.fileName = name;
		readFileInfo();
	}

	public static ShareItem create(Path path, Charset2 kind) {
		ShareItem item = new ShareItem(path, kind);
		// A null path throws NullPointerException here, so create needs a real path.
		known.put(path.toAbsolutePath(), item);
		return item;
	}

	public static ShareItem create(Path path, Charset2 kind, Object type) {
		ShareItem item = create(path, kind);
		item.type = type;
		return item;
	}

	public static ShareItem load(Path path, Charset2 kind) {
		// Only an existing path gets an item; a registered one is reused, and kind plays no part
		// in the lookup.
		if (path == null || !Files.exists(path)) {
			return null;
		}
		ShareItem item = find(path, kind);
		return item != null ? item : create(path, kind);
	}

	public static ShareItem find(Path path, Object kind) {
		return path == null ? null : known.get(path.toAbsolutePath());
	}

	public static ShareItem parse(String line, Collection2 collection) {
		if (line == null || line.isBlank()) {
			return null;
		}
		// The limit of 4 keeps the notes whole: "a.txt;Doc;DONE;x;y" gives notes "x;y". A missing
		// or blank status leaves the UNDEFINED default.
		String[] fields = line.split("[\t;]", 4);
		ShareItem item = create(Paths.get(fields[0].trim()), null);
		item.collection = collection;
		if (fields.length > 1 && !fields[1].isBlank()) {
			item.name = fields[1].trim();
		}
		if (fields.length > 2 && !fields[2].isBlank()) {
			try {
				// An unknown status name falls back to UNDEFINED instead of failing the whole
				// line.
				item.status = EntryStatus.valueOf(fields[2].trim());
			} catch (IllegalArgumentException e) {
				item.status = EntryStatus.UNDEFINED;
			}
		}
		if (fields.length > 3) {
			item.notes = fields[3];
		}
		return item;
	}

	/**
	 * Tabs and semicolons in the name become spaces so parse splits the line back the same way;
	 * notes, the last field, need no replacing because of the split limit.
	 */
	public String toLine(String divider) {
		return getPathString() + divider + String.valueOf(name).replaceAll("[\t;]", " ") + divider + status + divider
				+ notes;
	}

	/**
	 * Only regular files are read; an I/O failure sets error, which makes isValid false until
	 * resetError.
	 */
	private void readFileInfo() {
		if (path == null || !Files.isRegularFile(path)) {
			return;
		}
		try {
			size = Files.size(path);
			date = new Date(Files.getLastModifiedTime(path).toMillis());
		} catch (IOException e) {
			error = true;
		}
	}

	public void reload() {
		readFileInfo();
		dirty = false;
	}

	/**
	 * Copies the descriptive and file fields but not the path, collection, view or flags, and
	 * marks this item dirty.
	 */
	public void copyFrom(ShareItem other) {
		name = other.name;
		fileName = other.fileName;
		notes = other.notes;
		description = other.description;
		status = other.status;
		state = other.state;
		validationState = other.validationState;
		revision = other.revision;
		size = other.size;
		date = other.date;
		transform = other.transform;
		dirty = true;
	}

	public Path getPath() {
		return path;
	}

	public String getPathString() {
		return path == null ? "" : path.toString();
	}

	public Path getFilePath() {
		// The file name is resolved against the path's directory, so a changed file name stays
		// beside the path.
		return path == null ? null : path.resolveSibling(fileName);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
		dirty = true;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public Collection2 getCollection() {
		return collection;
	}

	public void setCollection(Collection2 collection) {
		this.collection = collection;
	}

	public SourceInfo getSource() {
		return source;
	}

	public ChildElement getElement(boolean resolve) {
		// A bound element wins; the view is asked only when none is bound and resolve is true.
		return element != null || !resolve || view == null ? element : view.getElement();
	}

	public ChildElement toChildElement(boolean resolve) {
		return getElement(resolve);
	}

	public ElementView getView(boolean local) {
		return view;
	}

	public ShareSettings getSettings() {
		return settings;
	}

	public Object getReference() {
		return reference;
	}

	public long getRevision() {
		return revision;
	}

	public long getSize() {
		return size;
	}

	public Date getDate(boolean refresh) {
		if (refresh) {
			readFileInfo();
		}
		return date;
	}

	public Matrix4d getTransform() {
		return transform;
	}

	public EntryState getState() {
		return state;
	}

	public void setState(EntryState state, boolean markDirty) {
		this.state = state;
		// OR-ing means passing false never clears an existing dirty mark.
		dirty |= markDirty;
	}

	public EntryStatus getStatus() {
		return status;
	}

	public void setStatus(EntryStatus status) {
		this.status = status;
	}

	public void updateStatus(EntryStatus newStatus) {
		// DELETED is kept against updateStatus; only setStatus or markStatus can replace it.
		if (status != EntryStatus.DELETED) {
			status = newStatus;
		}
	}

	public void markStatus(EntryStatus newStatus) {
		status = newStatus;
		dirty = true;
	}

	public ValidationState getValidationState() {
		return validationState;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setFlags(Object flags) {
		this.flags = flags;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public boolean isHidden() {
		// Any one of the three flags hides the entry.
		return hidden || ignored || filtered;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isExternal() {
		return external;
	}

	public boolean isModified(boolean sinceLoad) {
		if (!sinceLoad) {
			return modified;
		}
		// Rereading overwrites the cached date, so a second call right after a true answer returns
		// false; a missing date on either side also gives false.
		Date before = date;
		readFileInfo();
		return before != null && date != null && !before.equals(date);
	}

	public boolean isTracked() {
		// A null path checks the registry for the empty path.
		return known.containsKey(path == null ? Paths.get("") : path.toAbsolutePath());
	}

	public boolean isBound() {
		return element != null;
	}

	public boolean isValid() {
		return !error && path != null && Files.exists(path);
	}

	public void resetError() {
		error = false;
	}

	@Override
	public String toString() {
		return name;
	}
}
