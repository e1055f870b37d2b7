package unnamed;

import java.awt.Graphics2D;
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
import org.jogamp.vecmath.Point2f;

/** A node of the project: it belongs to a context and a file, or sits below a parent node in its layout. */
public class Node2 extends BaseCommand implements NodeOwner {
	/**
	 * Successors include the nodes built below this one; predecessors are the nodes whose end the
	 * base date waits for.
	 */
	protected final List<Node2> successors = new ArrayList<>();
	protected final List<Node2> predecessors = new ArrayList<>();
	protected final ProblemList messages = new ProblemList();
	private final List<Annotation> annotations = new ArrayList<>();
	private Object tableSettings;
	private final PropertyMap properties = new PropertyMap();
	private Object context;
	private Path path;
	private Node2 parent;
	private NodeOwner owner;
	private Rectangle layoutRect = new Rectangle();
	private Matrix4f transform = Coords.identityTransform();
	protected String name;
	private String title;
	private String label;
	private long id;
	private int modeCode;
	protected int layoutY;
	protected Node2 container;
	protected Matrix4f placement = Coords.identityTransform();
	protected Matrix4f relativeTransform;
	protected Calendar start;
	protected Calendar end;
	protected boolean flagged;
	protected boolean enabled = true;
	private boolean overlapping;
	private int userDefinedCount;
	private Date created = new Date();
	/**
	 * Until set, the modification date is the very Date object the creation date holds.
	 */
	private Date modified = created;
	{
		// Start and end both begin at the creation instant; end is a clone, so moving one calendar
		// leaves the other.
		start = Calendar.getInstance();
		start.setTime(created);
		end = (Calendar) start.clone();
	}
	private boolean changed;
	private boolean recording;
	private boolean editable = true;
	private boolean selectable = true;
	private boolean closed;

	protected Node2(Object context, Path path) {
		this.context = context;
		this.path = path;
		// The name is the last path element, null without a path or for a root with no file name.
		this.name = path != null && path.getFileName() != null ? path.getFileName().toString() : null;
	}

	/**
	 * A child shares its parent's context and path, copies the rectangle so the caller's later
	 * changes do not move it, and is listed among the parent's successors.
	 */
	protected Node2(Node2 parent, Rectangle layoutRect) {
		this.parent = parent;
		this.context = parent != null ? parent.context : null;
		this.path = parent != null ? parent.path : null;
		this.layoutRect = layoutRect != null ? new Rectangle(layoutRect) : new Rectangle();
		if (parent != null) {
			parent.successors.add(this);
		}
	}

	/**
	 * Notes the files of this node other than the source file as going into the target folder, each under its path
	 * below the work folder, else under its name: the node's file, or the files of its folder (with
	 * {@code includeSubdirs} those of the folders below it too).
	 */
	public void collectFiles(java.util.Map<Path, Path> files, java.io.File sourceFile, Path targetDir, Path workDir,
			boolean includeSubdirs) {
		// Nothing is noted when there is no path or it no longer exists.
		if (path == null || !java.nio.file.Files.exists(path)) {
			return;
		}
		// Depth 1 takes only the folder's direct entries; for a plain file the walk yields just
		// that file.
		try (java.util.stream.Stream<Path> found = java.nio.file.Files.walk(path, includeSubdirs ? Integer.MAX_VALUE : 1)) {
			found.filter(java.nio.file.Files::isRegularFile).filter(file -> !file.toFile().equals(sourceFile))
					.forEach(file -> files.put(file,
							workDir != null && file.startsWith(workDir) ? workDir.relativize(file) : file.getFileName()));
		} catch (java.io.IOException | java.io.UncheckedIOException e) {
			Log.logger.error("Cannot list the files of " + path + ": " + e.getMessage());
		}
	}

	protected void onAction(ActionEvent event) {
		// Any action ends recording.
		recording = false;
	}

	/**
	 * The cast is unchecked here; a wrong type fails with ClassCastException where the caller
	 * assigns it.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getContext() {
		return (T) context;
	}

	/** The command the node holds; a plain node holds none (an {@link Item3} holds one). */
	public Command getContent() {
		return null;
	}

	/** The document the node lies in where it was put in one, else the node it sits below. */
	public NodeOwner getOwner() {
		// An owner set explicitly wins over the parent.
		return owner != null ? owner : parent;
	}

	public void setOwner(NodeOwner owner) {
		this.owner = owner;
	}

	/** Puts the node into the target document: it is listed there and belongs to it. */
	public void linkTo(Document4 target) {
		target.addNode(this);
	}

	/** Whether the user may act on the node in the way given: selecting it (4) needs it selectable, others editable. */
	public boolean hasRight(byte right) {
		// Right 4 asks for selecting; every other value asks for editing.
		return right == 4 ? isSelectable() : isEditable();
	}

	/** Whether the node groups other nodes: it has successors. */
	public boolean isGroup() {
		return !successors.isEmpty();
	}

	/** The dockable item the node stands in: its context where that is one, else one for its title and file. */
	public DockableItem getDockable() {
		if (context instanceof DockableItem dockable) {
			return dockable;
		}
		return new DockableItem(getTitle(), path != null ? path.getParent() : null,
				path != null && path.getFileName() != null ? path.getFileName().toString() : null);
	}

	/** The project the node belongs to: its context where that is one, else its parent's. */
	public Project getProject() {
		// Climbs the parents until one has a Project as context.
		return context instanceof Project project ? project : parent != null ? parent.getProject() : null;
	}

	public LayoutRect getLayoutRect() {
		return new LayoutRect(layoutRect, layoutRect.height);
	}

	public boolean setLayoutIndex(int layoutIndex) {
		// True only when the index changed.
		boolean different = this.layoutY != layoutIndex;
		this.layoutY = layoutIndex;
		return different;
	}

	public void removeSuccessor(Node2 successor) {
		successors.remove(successor);
	}

	public long getId() {
		return id;
	}

	public void setId(String id) {
		// Surrounding spaces are dropped; text that is no whole number throws
		// NumberFormatException, null throws NullPointerException.
		this.id = Long.parseLong(id.trim());
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		// Without a title the name stands in.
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
		// A label, where set, is shown instead of the title.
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
		// The base is a Matrix4f or a PropertyMap holding one under "transform"; anything else,
		// null included, counts as identity.
		Object parentTransform = base instanceof PropertyMap map ? map.get("transform") : base;
		// Copied, so mul does not change the caller's matrix.
		Matrix4f m = parentTransform instanceof Matrix4f t ? new Matrix4f(t) : Coords.identityTransform();
		// m = base × own, so a point is moved by the node's own transform first, then by the base.
		m.mul(transform);
		return m;
	}

	public Annotation getAnnotation(int index) {
		return annotations.get(index);
	}

	public void setAnnotation(int index, Annotation annotation) {
		// Pads with nulls so any index at or past the end can be set; padded slots read back as
		// null.
		while (annotations.size() <= index) {
			annotations.add(null);
		}
		annotations.set(index, annotation);
	}

	public int getAnnotationCount() {
		return annotations.size();
	}

	public List<Annotation> getAnnotations() {
		return annotations;
	}

	/** Adds a row of the user that carries the data. */
	public void addData(Object data) {
		annotations.add(new Annotation(data));
	}

	/** A stored row that is not editable is read-only; the others, and rows not stored yet, can be removed. */
	public ItemState getState(int row) {
		// Rows out of range and null slots count as enabled.
		return row >= 0 && row < annotations.size() && annotations.get(row) != null && !annotations.get(row).isEditable()
				? ItemState.READ_ONLY : ItemState.ENABLED;
	}

	public Object getTableSettings() {
		return tableSettings;
	}

	public void setTableSettings(Object tableSettings, boolean notify) {
		this.tableSettings = tableSettings;
		// Only raises the changed flag; a false notify leaves it as it was.
		changed |= notify;
	}

	public void setUserDefinedCount(int count) {
		this.userDefinedCount = count;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		// Setting the date also marks the node changed.
		this.modified = modified;
		this.changed = true;
	}

	/**
	 * Sets the flag only; the modification date stays.
	 */
	public void setModified(boolean changed) {
		this.changed = changed;
	}

	public Calendar getStartDate() {
		return start;
	}

	public Calendar getEndDate() {
		return end;
	}

	public Calendar getStart() {
		return getStartDate();
	}

	public Calendar getEnd() {
		return getEndDate();
	}

	public boolean isOverlapping() {
		return overlapping;
	}

	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isEditable() {
		// Once closed, the node is neither editable nor selectable; no method here clears closed.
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
			// A null name is written as an empty string, so it reads back as "" rather than null.
			out.writeUTF(name != null ? name : "");
			// The modification time goes out as milliseconds; readData reads name then time in
			// this order.
			out.writeLong(modified.getTime());
			return true;
		} catch (java.io.IOException e) {
			// Write failures surface unchecked; otherwise the result is always true.
			throw new java.io.UncheckedIOException(e);
		}
	}

	public void writeData(DataOutputStream out, String format, boolean forPrint, Path projectPath) {
		writeSnapshot(out);
	}

	public void write(DataWriter writer) {
		writeData(writer.getOutput(), writer.getFormat(), false, null);
	}

	public void readData(DataInputStream in, String format) {
		try {
			// If the name cannot be read the date stays; if only the date fails, the name read is
			// dropped again.
			name = in.readUTF();
			modified = new Date(in.readLong());
		} catch (java.io.IOException e) {
			name = null;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return label != null ? label : "";
	}

	@Override
	public Command getParentNode() {
		// The parent in the command sense is the container, not the layout parent.
		return container;
	}

	public Node2 getContainer() {
		return container;
	}

	public void setContainer(Node2 container) {
		this.container = container;
	}

	/** The transform the container's items are placed by. */
	public Matrix4f getBaseTransform() {
		return placement;
	}

	/** The dates the container's schedule runs between. */
	public DateRange getScheduleRange() {
		// Null only while start or end is unset.
		return start != null && end != null ? new DateRange(start, end) : null;
	}

	public int getViewMode() {
		return modeCode;
	}

	public List<Node2> getSuccessors() {
		return successors;
	}

	public void addSuccessor(Node2 successor) {
		// A node already listed, by equals, is not added again.
		if (!successors.contains(successor)) {
			successors.add(successor);
		}
	}

	public List<Node2> getPredecessors() {
		return predecessors;
	}

	public void addPredecessor(Node2 predecessor) {
		if (!predecessors.contains(predecessor)) {
			predecessors.add(predecessor);
		}
	}

	public void removePredecessor(Node2 predecessor) {
		predecessors.remove(predecessor);
	}

	/** The date the node can start from: the latest end of its predecessors, else its own start. */
	public Calendar getBaseDate() {
		Calendar base = null;
		for (Node2 predecessor : predecessors) {
			Calendar e = predecessor.getEndDate();
			// Predecessors without an end are skipped; on equal ends the first one found stays.
			if (e != null && (base == null || e.after(base))) {
				base = e;
			}
		}
		// A fresh calendar, so callers can change it without moving any node's dates.
		Calendar c = Calendar.getInstance();
		// Without a predecessor end the node's start is used, then its creation time.
		c.setTimeInMillis(base != null ? base.getTimeInMillis() : start != null ? start.getTimeInMillis() : created.getTime());
		return c;
	}

	/** The dates the node runs between. */
	public DateRange getSpan() {
		return new DateRange(getStartDate(), getEndDate());
	}

	public void updateStart(Calendar date) {
		// A null date is ignored; another calendar is copied so the caller's later changes do not
		// reach the node.
		if (date != null && date != start) {
			start = (Calendar) date.clone();
		}
	}

	public void updateEnd(Calendar date) {
		if (date != null && date != end) {
			end = (Calendar) date.clone();
		}
	}

	public void updateSpan(DateRange span) {
		// A null span, or either null side of it, leaves those dates as they are.
		if (span != null) {
			updateStart(span.getStart());
			updateEnd(span.getEnd());
		}
	}

	public boolean hasProblems() {
		return !messages.isEmpty();
	}

	public ProblemList getProblems() {
		return messages;
	}

	/** Draws the node's row label; a plain node has none. */
	public boolean paintLabel(boolean output, Point2f coord, Graphics2D g, Calendar referenceDate, ScrollState state,
			CursorState cursor, int monitorWidth) {
		return false;
	}

	/** Draws the node's bar on the time axis; a plain node has none. */
	public boolean paintBar(boolean output, Point2f coord, Graphics2D g, Calendar date, ScrollState state,
			CursorState cursor, int monitorWidth) {
		return false;
	}

	public List<MenuItem> queryItems(ContextMenuPopup contextMenuPopup) {
		return new ArrayList<>();
	}

	public void writeLegacyNodeData(DataOutputStream out, String format, boolean forPrint, Path projectPath)
			throws java.io.IOException {
		out.writeUTF(name != null ? name : "");
		// Unset dates are written as 0.
		out.writeLong(start != null ? start.getTimeInMillis() : 0L);
		out.writeLong(end != null ? end.getTimeInMillis() : 0L);
	}

	/** How well the node fits the points of the samplers; a node that fits nothing has no solution (null). */
	public Object solve(List<?> samplers, Object region, boolean append, int budget) {
		return null;
	}

	/** The tie of the node to its container, or null while it lies in none. */
	public Attachment getAttachment() {
		// A new Attachment is made on each call.
		return container != null ? new Attachment(this) : null;
	}

	public void setName(String name, boolean notify) {
		setName(name);
		if (notify) {
			// Marks the node changed but, unlike setLabel, keeps the modification date.
			setModified(true);
		}
	}

	/**
	 * The document the node links to: its container (with {@code inherited} else its parent), where it stands and,
	 * with {@code placed}, the transform it is placed by; null where there is none.
	 */
	public LinkedDocument resolveDocument(boolean create, boolean placed, boolean inherited) {
		// The container comes first; the parent only counts when inherited is set.
		Node2 target = container != null ? container : inherited ? parent : null;
		if (target == null) {
			return null;
		}
		org.jogamp.vecmath.Matrix4d transform = new org.jogamp.vecmath.Matrix4d();
		// Without placed, the identity transform is used.
		transform.set(placed ? target.placement : Coords.identityTransform());
		// The position is the translation column of the matrix: m03, m13, m23.
		return new LinkedDocument(new org.jogamp.vecmath.Point3d(transform.m03, transform.m13, transform.m23), transform);
	}
}
