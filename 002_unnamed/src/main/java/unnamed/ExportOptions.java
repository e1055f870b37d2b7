/*
 * Describes one file to be written or shared: its path, kind, status and metadata, with file size
 * and dates read from disk. A static registry keyed by absolute path lets find, register and
 * create share one instance per file; find only looks, register adds when missing, and create
 * always replaces. Setting the name or notes, and setStatus when asked, marks the options dirty.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExportOptions {
	/**
	 * Keys are absolute paths, so relative and absolute forms of one file map to the same entry.
	 */
	private static final Map<Path, ExportOptions> known = new ConcurrentHashMap<>();

	private Path path;
	private final ElementType kind;
	private Document4 document;
	private Location container;
	private Location location;
	private DocumentOptions documentOptions;
	private ShareSettings shareSettings;
	private ShareState shareState;
	private EntryState entryState;
	private DocumentStatus status;
	private String name;
	private String title;
	private String notes = "";
	private String owner;
	private String user;
	private String mode;
	private Object application;
	private Object origin;
	private Object settingsData;
	private Path settingsPath;
	private String format = "";
	private String sourcePath;
	private long id;
	private long size;
	private long timestamp;
	private Date creationDate;
	private Date modificationDate;
	private boolean dirty;

	public ExportOptions(Path path, ElementType kind) {
		this.path = path;
		this.kind = kind;
		// A null path, or one without a file name such as a root, gives an empty name.
		this.name = path == null || path.getFileName() == null ? "" : path.getFileName().toString();
		refresh();
	}

	public static ExportOptions find(Path path, ElementType kind) {
		// Returns null for a null path or for a path that was never registered.
		return path == null ? null : known.get(path.toAbsolutePath());
	}

	/** New options for a file about to be written for the project; they replace any known for the path. */
	public static ExportOptions create(Path path, ElementType kind, Project project) {
		ExportOptions options = new ExportOptions(path, kind);
		options.project = project;
		// The path must not be null here; an earlier entry for the same file is overwritten,
		// unlike register.
		known.put(path.toAbsolutePath(), options);
		return options;
	}

	private Project project;

	public Project getProject() {
		return project;
	}

	public static ExportOptions register(Path path, ElementType kind) {
		// Keeps an existing entry; new options are built from the path as given, while the key is
		// its absolute form.
		return known.computeIfAbsent(path.toAbsolutePath(), key -> new ExportOptions(path, kind));
	}

	public void refresh() {
		// Missing files and directories leave size and dates unchanged, and no error status is
		// set.
		if (path == null || !Files.isRegularFile(path)) {
			return;
		}
		try {
			size = Files.size(path);
			modificationDate = new Date(Files.getLastModifiedTime(path).toMillis());
			// The creation date is the first modification time seen and is not updated later.
			if (creationDate == null) {
				creationDate = modificationDate;
			}
		} catch (IOException e) {
			// Any read failure sets the status to ERROR, which makes isValid false.
			status = DocumentStatus.ERROR;
		}
	}

	public boolean isValid() {
		return path != null && Files.exists(path) && status != DocumentStatus.ERROR;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(String suffix) {
		if (path != null && suffix != null && !path.toString().endsWith(suffix)) {
			// Example: report with suffix .xml becomes report.xml in the same folder; report.xml
			// stays as it is.
			path = path.resolveSibling(path.getFileName() + suffix);
		}
	}

	public String getFilePath() {
		return path == null ? "" : path.toString();
	}

	public String getSourcePath() {
		return sourcePath != null ? sourcePath : getFilePath();
	}

	public Path getSettingsPath() {
		return settingsPath != null ? settingsPath : path;
	}

	public Object getSettingsData() {
		return settingsData;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		dirty = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
		dirty = true;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setApplication(Object application) {
		this.application = application;
	}

	public String getFormat() {
		return format;
	}

	public Object getOrigin() {
		return origin;
	}

	public Location getContainer() {
		return container;
	}

	public Location getLocation() {
		return location;
	}

	public DocumentOptions getDocumentOptions() {
		return documentOptions;
	}

	public DocumentOptions getOptions() {
		// Made on first call, unlike getDocumentOptions, which may return null.
		if (documentOptions == null) {
			documentOptions = new DocumentOptions();
		}
		return documentOptions;
	}

	public ShareSettings getShareSettings() {
		return shareSettings;
	}

	public ShareState getShareState() {
		return shareState;
	}

	public EntryState getEntryState() {
		return entryState;
	}

	public void setEntryState(EntryState entryState) {
		this.entryState = entryState;
	}

	public void setState(EntryState entryState) {
		this.entryState = entryState;
	}

	public DocumentStatus getStatus() {
		return status;
	}

	public void setStatus(DocumentStatus status, boolean markDirty) {
		this.status = status;
		// Only sets dirty; passing false never clears it.
		dirty |= markDirty;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTimestamp() {
		// An explicit timestamp wins when non-zero; else the modification time in milliseconds,
		// else 0.
		return timestamp != 0 ? timestamp : modificationDate == null ? 0 : modificationDate.getTime();
	}

	public Date getCreationDate(boolean refresh) {
		if (refresh) {
			refresh();
		}
		return creationDate;
	}

	public Date getModificationDate(boolean refresh) {
		if (refresh) {
			refresh();
		}
		return modificationDate;
	}

	public Document3 getLeadingDocument(boolean resolve) {
		// A new Document3 is made on every call.
		return document == null ? null : new Document3(document);
	}

	public Document4 toDocument(boolean resolve) {
		return document;
	}

	@Override
	public String toString() {
		return name;
	}
}
