package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jogamp.vecmath.Point3d;

/** A record read from a row of an imported table: its key, position, texts, linked file and fields, and the model it is placed in. */
public class ImportedRecord {
	private final AppState context;
	private final Group2 group;
	private Date created;
	private Date updated;
	private String key;
	private Point3d position;
	private Object frame;
	private String note = "";
	private String label = "";
	private FileDeleter file;
	/**
	 * Insertion-ordered, so fields keep the order they were first set in; setting a name again
	 * replaces its value in place.
	 */
	private final Map<String, Object> fields = new LinkedHashMap<>();
	private final Map<String, Boolean> flags = new LinkedHashMap<>();
	private AssemblyModel scope;
	private String scopeName;

	/**
	 * A record with neither context nor group.
	 */
	public ImportedRecord() {
		this(null, null);
	}

	/** A record placed in the group's coordinates. */
	public ImportedRecord(AppState context, Group2 group) {
		this.context = context;
		this.group = group;
	}

	public AppState getContext() {
		return context;
	}

	public Group2 getGroup() {
		return group;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key, boolean notify) {
		this.key = key;
	}

	public Point3d getPosition() {
		// A copy, so callers cannot move the stored position.
		return position == null ? null : new Point3d(position);
	}

	/** The position, given in the frame (null: the group's coordinates). */
	public void setPosition(Point3d position, Object frame, boolean notify) {
		// Stores a copy, so later changes to the caller's point do not move the record.
		this.position = position == null ? null : new Point3d(position);
		this.frame = frame;
	}

	public Object getFrame() {
		return frame;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String text, boolean append, boolean notify) {
		// Appending joins with a newline only when a note exists: "a" then "b" gives "a\nb"; on an
		// empty note the text replaces it.
		note = append && !note.isEmpty() ? note + "\n" + text : text;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String text, boolean append, boolean notify) {
		// Like the note, but joined with a space: "a" then "b" gives "a b".
		label = append && !label.isEmpty() ? label + " " + text : text;
	}

	public FileDeleter getFile() {
		return file;
	}

	public void setFile(FileDeleter file, boolean notify) {
		this.file = file;
	}

	public Object getField(String name) {
		return fields.get(name);
	}

	public void setField(String name, Object value, boolean notify) {
		fields.put(name, value);
	}

	public boolean getFlag(String name) {
		// A flag never set reads as false.
		return Boolean.TRUE.equals(flags.get(name));
	}

	public void setFlag(String name, boolean value) {
		flags.put(name, value);
	}

	public AssemblyModel getScope() {
		return scope;
	}

	/** Places the record in the model (the project's own model, or that of a nested project), under the name. */
	public void setScope(AssemblyModel scope, String name) {
		this.scope = scope;
		this.scopeName = name;
	}

	public String getScopeName() {
		return scopeName;
	}
}
