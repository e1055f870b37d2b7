package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jogamp.vecmath.Matrix4f;

/** A node of the project: it belongs to a context and a file, or sits below a parent node in its layout. */
public class Node2 {
	private final List<Node2> successors = new ArrayList<>();
	private final List<Object> annotations = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private Object context;
	private Path path;
	private Node2 parent;
	private Rectangle layoutRect = new Rectangle();
	private Matrix4f transform = Coords.identityTransform();
	private String name;
	private String title;
	private String label;
	private long id;
	private int modeCode;
	private int layoutIndex;
	private int userDefinedCount;
	private Date created = new Date();
	private Date modified = created;
	private boolean changed;
	private boolean recording;
	private boolean editable = true;
	private boolean selectable = true;
	private boolean closed;

	protected Node2(Object context, Path path) {
		this.context = context;
		this.path = path;
		this.name = path != null && path.getFileName() != null ? path.getFileName().toString() : null;
	}

	protected Node2(Node2 parent, Rectangle layoutRect) {
		this.parent = parent;
		this.context = parent != null ? parent.context : null;
		this.path = parent != null ? parent.path : null;
		this.layoutRect = layoutRect != null ? new Rectangle(layoutRect) : new Rectangle();
		if (parent != null) {
			parent.successors.add(this);
		}
	}

	protected void onAction(ActionEvent event) {
		recording = false;
	}

	@SuppressWarnings("unchecked")
	public <T> T getContext() {
		return (T) context;
	}

	public Node2 getOwner() {
		return parent;
	}

	public Path getProject() {
		return path;
	}

	public Rectangle getLayoutRect() {
		return new Rectangle(layoutRect);
	}

	public boolean setLayoutIndex(int layoutIndex) {
		boolean different = this.layoutIndex != layoutIndex;
		this.layoutIndex = layoutIndex;
		return different;
	}

	public void removeSuccessor(Node2 successor) {
		successors.remove(successor);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title != null ? title : name;
	}

	public void setLabel(String label, boolean notify) {
		this.label = label;
		if (notify) {
			setModified(new Date());
		}
	}

	public String getClassLabel() {
		return getClass().getSimpleName();
	}

	public String describe() {
		return getClassLabel() + " " + (label != null ? label : getTitle());
	}

	public String toText(boolean withTitle) {
		return withTitle ? getTitle() + ": " + describe() : describe();
	}

	public int getModeCode() {
		return modeCode;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			setModified(new Date());
		}
	}

	/**
	 * The node's transform after the given one: a parent transform, or properties holding one under "transform".
	 */
	public Matrix4f getTransform(Object base) {
		Object parentTransform = base instanceof PropertyMap map ? map.get("transform") : base;
		Matrix4f m = parentTransform instanceof Matrix4f t ? new Matrix4f(t) : Coords.identityTransform();
		m.mul(transform);
		return m;
	}

	public Object getAnnotation(int index) {
		return annotations.get(index);
	}

	public void setAnnotation(int index, Object annotation) {
		while (annotations.size() <= index) {
			annotations.add(null);
		}
		annotations.set(index, annotation);
	}

	public int getAnnotationCount() {
		return annotations.size();
	}

	public List<Object> getAnnotations() {
		return annotations;
	}

	public void setUserDefinedCount(int count) {
		this.userDefinedCount = count;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
		this.changed = true;
	}

	public void setModified(boolean changed) {
		this.changed = changed;
	}

	/** The end of the node's span: its last modification. */
	public Calendar getEndDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(modified);
		return c;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isEditable() {
		return editable && !closed;
	}

	public boolean isSelectable() {
		return selectable && !closed;
	}

	public void close() {
		closed = true;
	}

	public boolean writeSnapshot(DataOutputStream out) {
		try {
			out.writeUTF(name != null ? name : "");
			out.writeLong(modified.getTime());
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	public void writeData(DataOutputStream out, String format, boolean forPrint, Path projectPath) {
		writeSnapshot(out);
	}

	public void readData(DataInputStream in, String format) {
		try {
			name = in.readUTF();
			modified = new Date(in.readLong());
		} catch (java.io.IOException e) {
			name = null;
		}
	}
}
