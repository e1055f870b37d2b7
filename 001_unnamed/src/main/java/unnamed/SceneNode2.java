package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;

/**
 * A node of a group's scene built over a layer of the group's cloud (its base selection): it has a name, a
 * placement, an opacity and properties, is written to and read from the group's files and drawn in the 3D view.
 */
public abstract class SceneNode2 {

	/**
	 * The counter is shared by all nodes, and ids start at 1. Neither toLines nor writeTo writes
	 * the id.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	/** The key under which a change of the node's place in the scene is told. */
	protected final Attribute<Object, Object> site = () -> "site";

	/** The group whose scene holds the node. */
	protected Group2 context;
	/** The layer the node is built over. */
	protected CloudLayer baseSelection;
	/**
	 * This is final and refreshAll updates it in place, so callers of getBounds see later changes.
	 */
	protected final BoundingBox bounds = new BoundingBox();

	private final long id = NEXT_ID.getAndIncrement();
	private final PropertyMap properties = new PropertyMap();
	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
	private AppState appState;
	private String name;
	/**
	 * getState and getContext return copies, so only applyState replaces the placement.
	 */
	private Matrix4f state = Coords.identityTransform();
	private float opacity = 1f;
	private boolean hidden;
	private boolean visible = true;
	private boolean rootVisible = true;
	private ChildElement owner;

	protected SceneNode2(AppState appState, Group2 group) {
		this.appState = appState;
		this.context = group;
	}

	/** The layer and the transform of the scene it is placed in; null without a layer. */
	public static Pair<CloudLayer, Matrix4f> toPair(SceneItem item) {
		if (item == null || item.getLayer() == null) {
			return null;
		}
		return new Pair<>(item.getLayer(), item.getTransform());
	}

	/** Puts the node into the group's scene. */
	public void attach(AppState appState, Group2 group) {
		// A null app state keeps the current one, but the group is always replaced, even by null.
		if (appState != null) {
			this.appState = appState;
		}
		this.context = group;
		if (baseSelection != null) {
			baseSelection.setScene(group, false, false);
		}
	}

	public abstract int getTypeId();

	public abstract String getKind();

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Renames the node; with recalculateBounds its bounds are taken again from its layer. */
	public boolean setName(String name, boolean recalculateBounds) {
		String old = this.name;
		// The change event fires even when the name is unchanged, and the method always returns
		// true.
		this.name = name;
		if (recalculateBounds) {
			refreshAll();
		}
		firePropertyChange(NameField.NAME, old);
		return true;
	}

	public AppState getAppState() {
		// Without an app state of its own, the node falls back to AppState.current().
		return appState != null ? appState : AppState.current();
	}

	public Group2 getGroup() {
		return context;
	}

	/** The scene the node is in: its group's. */
	public Group2 getScene() {
		return context;
	}

	/** The placement of the node in its group. */
	public Matrix4d getContext() {
		return new Matrix4d(state);
	}

	public Matrix4f getState() {
		return new Matrix4f(state);
	}

	public void applyState(Matrix4f transform) {
		// The given matrix is copied, and null resets the placement to identity.
		state = transform == null ? Coords.identityTransform() : new Matrix4f(transform);
	}

	/** Takes the new placement to the node's layer and views. */
	public void onTransformChanged() {
		// The layer is updated before the listeners hear of the change.
		if (baseSelection != null) {
			baseSelection.applyState(state);
		}
		fireChange(ChangeType.MATRIX_MODIFIED, false);
	}

	public CloudLayer getSourceLayer() {
		return baseSelection;
	}

	public void setSourceLayer(CloudLayer layer) {
		baseSelection = layer;
		refreshAll();
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity, boolean notify) {
		float old = this.opacity;
		this.opacity = opacity;
		// The property event always fires; notify only adds the appearance change before it.
		if (notify) {
			fireChange(ChangeType.APPEARANCE_MODIFIED, false);
		}
		firePropertyChange(() -> "opacity", old);
	}

	/** The format of the point files the node takes in: XYZ unless the chooser is told otherwise. */
	public FileFormat getFormat() {
		return new FileFormat(SourceFormat.XYZ.displayName(), SourceFormat.XYZ.getFilter().getExtension());
	}

	/** Takes the bounds again from the node's layer. */
	public void refreshAll() {
		// Without a layer, the bounds become those of a new, empty BoundingBox.
		bounds.copyFrom(baseSelection != null ? baseSelection.getRegion() : new BoundingBox());
	}

	/** Takes the node's layer and children again. */
	public void refresh() {
		refreshChildren();
	}

	/** Takes the bounds again and shows the node as its root is. */
	public void update() {
		refreshAll();
		updateVisibility(rootVisible);
	}

	public BoundingBox getBounds() {
		return bounds;
	}

	/** The tree element the node is below. */
	public ChildElement getOwner() {
		return owner;
	}

	/** Puts the node below the tree element, shown or not. */
	public void attachTo(ChildElement element, Object position, boolean select, boolean expand, boolean notify,
			boolean visible) {
		this.owner = element;
		// visible is stored whether or not notify is set; only the structure event depends on it.
		this.visible = visible;
		if (notify) {
			fireChange(ChangeType.STRUCTURE_MODIFIED, false);
		}
	}

	public void refreshChildren() {
		if (baseSelection != null) {
			baseSelection.refreshChildren();
		}
	}

	/** Shows the node when it and its root are shown. */
	public void updateVisibility(boolean rootVisible) {
		this.rootVisible = rootVisible;
	}

	public boolean isShown() {
		// The node is shown only if its root is shown, it is visible and it is not hidden.
		return rootVisible && visible && !hidden;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		fireChange(ChangeType.APPEARANCE_MODIFIED, false);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		fireChange(ChangeType.APPEARANCE_MODIFIED, false);
	}

	public Messages createLabel() {
		return new Messages(getKind(), getName());
	}

	// ---------- the node's lines in the group's text file ----------

	public void parseLines(List<String> lines, ExportJob state) {
		Matrix4f transform = Coords.identityTransform();
		for (String line : lines) {
			// Cells are tab-separated, with the tag first. Other tags such as "type" are skipped,
			// and a name line with no value is ignored.
			String[] cells = line.split("\t");
			if ("matrix".equals(cells[0])) {
				Coords.parseInto(cells, transform);
			} else if ("name".equals(cells[0]) && cells.length > 1) {
				name = cells[1];
			}
		}
		// Without a matrix line the placement is reset to identity, not kept.
		applyState(transform);
	}

	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		// The order is the type, the name if there is one, then a "matrix" line with the 16 values
		// in row order. parseLines reads back only the name and the matrix.
		lines.add("type\t" + getTypeId());
		if (name != null) {
			lines.add("name\t" + name);
		}
		StringBuilder matrix = new StringBuilder("matrix");
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				matrix.append('\t').append(state.getElement(r, c));
			}
		}
		lines.add(matrix.toString());
		return lines;
	}

	// ---------- the node in the group's binary file ----------

	public void writeTo(DataHandle out) {
		try {
			// The matrix is written before the opacity, and readFrom reads them in that order. An
			// IOException is logged and rethrown unchecked.
			Coords.write(getState(), out.getOutput(), out.getBasePath(), out.getVersion());
			out.getOutput().writeFloat(opacity);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			throw new UncheckedIOException(e);
		}
	}

	public boolean readFrom(DataInputStream in, String absolutePath, String version) {
		try {
			// A null matrix keeps the current placement. If the opacity read then fails, the
			// matrix stays applied and false is returned.
			Matrix4f transform = Coords.read(in, false);
			if (transform != null) {
				applyState(transform);
			}
			opacity = in.readFloat();
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	// ---------- properties ----------

	public PropertyState getPropertyState(Attribute<?, ?> key, Object id) {
		return isReadOnly() ? PropertyState.READ_ONLY : PropertyState.ENABLED;
	}

	/** Whether the node may be extracted into a layer of its own: only when it has a layer and may be edited. */
	public PropertyState getExtractState() {
		return baseSelection != null && !isReadOnly() ? PropertyState.ENABLED : PropertyState.READ_ONLY;
	}

	public boolean isReadOnly() {
		// Without a layer, only the lock makes the node read-only.
		return isLocked() || (baseSelection != null && baseSelection.isReadOnly());
	}

	public boolean setProperty(Attribute<?, ?> key, Object value, boolean doTransform) {
		Object old = properties.put(key, value);
		// doTransform both recalculates the bounds and pushes the placement, and the property
		// event always fires.
		notifyChange(key, old, true, doTransform, doTransform);
		return true;
	}

	public Object getProperty(Attribute<?, ?> key) {
		return properties.get(key);
	}

	/** Tells the listeners that the property changed; with recalculate the bounds are taken again. */
	public void notifyChange(Attribute<?, ?> key, Object oldValue, boolean fire, boolean recalculate, boolean transform) {
		// Bounds are refreshed first, then the placement is applied, then listeners are told, so
		// each sees the previous step done.
		if (recalculate) {
			refreshAll();
		}
		if (transform) {
			onTransformChanged();
		}
		if (fire) {
			firePropertyChange(key, oldValue);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	public void firePropertyChange(Attribute<?, ?> key, Object oldValue) {
		// The new value is read from the property map at the time of firing.
		PropertyChangeEvent event = new PropertyChangeEvent(this, key.name(), oldValue, getProperty(key));
		// Because this is a CopyOnWriteArrayList, listeners may add or remove themselves during
		// delivery.
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	/** Tells the listeners about a change of the given kind. */
	public void fireChange(ChangeType type, boolean undoable) {
		// The event name is the change type, with a null old value and the undoable flag as the
		// new value.
		PropertyChangeEvent event = new PropertyChangeEvent(this, type.name(), null, undoable);
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	// ---------- what the node allows and how it is drawn ----------

	public boolean supportsEditing() {
		return !isReadOnly();
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	public boolean isExportable() {
		return true;
	}

	public int getDimensions() {
		return 3;
	}

	/** Puts the half sizes of the node's bounds into the buffer. */
	public boolean putBounds(ByteBuffer dst) {
		// This writes three floats, 12 bytes, and advances dst's position. With less room it
		// throws BufferOverflowException. Example: a size of 4 x 2 x 6 writes 2, 1, 3.
		dst.putFloat((float) bounds.getSizeX() / 2).putFloat((float) bounds.getSizeY() / 2)
				.putFloat((float) bounds.getSizeZ() / 2);
		return true;
	}

	public boolean isVisibleInScene() {
		return isShown();
	}

	public boolean isPickable() {
		return isShown();
	}

	public boolean isSelectable() {
		return true;
	}

	protected boolean canHaveChildren() {
		return false;
	}

	public abstract MeshBuilder createPreview(boolean incremental, boolean withSyncRays, double a1, int maxRingCount,
			double scaleSpacing, boolean applyOffset, boolean preserveBoundary);

	public abstract Point3f getSample(int ptArrayIndex, boolean createIfNotThere);

	public boolean acceptsDrop(DropItem item, RenderContext rc) {
		return false;
	}

	public int getLevel() {
		return 0;
	}

	public abstract int getPointStride();

	public abstract int getColorCount();

	public abstract int getNormalCount();

	public abstract int getTextureCount();

	/** The branch that draws the node: its placement, when it is shown. */
	public BranchGroup buildBranch(RenderContext rc) {
		BranchGroup branch = new BranchGroup();
		// The capability is set before the branch goes live so that it can be detached later. A
		// hidden node gives an empty branch, not null.
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		if (isVisibleInScene()) {
			org.jogamp.java3d.TransformGroup placed = new org.jogamp.java3d.TransformGroup(
					new org.jogamp.java3d.Transform3D(getContext()));
			branch.addChild(placed);
		}
		return branch;
	}
}
