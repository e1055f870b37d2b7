package unnamed;

import java.util.Date;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** The stored state of a scene node: its local transform inside its parent and a set of properties. */
public class BaseCommand implements Command {
	private final PropertyMap properties = new PropertyMap();
	protected final PropertyMap attributes = new PropertyMap();
	private final BoundingBox bounds = new BoundingBox();
	private Command parent;
	/**
	 * Getters return copies, so this changes only through setMatrix.
	 */
	private Matrix4f localTransform = Coords.identityTransform();
	private PropertyMap lastSnapshot;
	private Location location;
	protected Camera frame = new Camera();
	private String name;
	private String title;
	private String text;
	private String typeName;
	private String info;
	private long uid;
	private long id;
	private int type;
	private int mode;
	private int count;
	private Date createdDate = new Date();
	/**
	 * Starts equal to the creation date; notified changes replace it.
	 */
	private Date modifiedDate = createdDate;
	private boolean recording;
	private boolean selectable = true;
	private boolean snapTarget = true;
	private boolean visible = true;
	protected boolean locked;

	public Command getParentNode() {
		return parent;
	}

	public Matrix4f getLocalTransform() {
		return new Matrix4f(localTransform);
	}

	public Matrix4f getTransform() {
		return getLocalTransform();
	}

	/** The placement as a property snapshot that {@link #applyPlacement} takes back. */
	public PropertyMap getPlacement() {
		return snapshot();
	}

	/** The transform from this node to the world: the parents' transforms times the local one. */
	public Matrix4f getGlobalTransform() {
		Matrix4f m = getLocalTransform();
		// Each parent's local transform is multiplied on the left, giving root * … * parent *
		// local.
		for (Command p = getParentNode(); p != null; p = p.getParentNode()) {
			Matrix4f t = p.getLocalTransform();
			t.mul(m);
			m = t;
		}
		return m;
	}

	public Matrix4f getWorldTransform() {
		return getGlobalTransform();
	}

	/**
	 * Sets the local transform; with {@code global} the matrix is a world transform and is made relative to the
	 * parent. The properties before the change are kept as the last snapshot when {@code undoable} is set.
	 */
	public void setMatrix(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global) {
		if (undoable) {
			// The snapshot is taken before the matrix changes. A given state is used as it is.
			lastSnapshot = state != null ? state : snapshot();
		}
		Matrix4f m = new Matrix4f(matrix);
		Command parent = getParentNode();
		// The world matrix is made local as parentWorld⁻¹ * matrix. Without a parent, global has
		// no effect.
		if (global && parent != null) {
			Matrix4f inverse = parent.getGlobalTransform();
			inverse.invert();
			inverse.mul(m);
			m = inverse;
		}
		localTransform = m;
		// Only notified changes update the modified date.
		if (notify) {
			modifiedDate = new Date();
		}
	}

	/**
	 * These variants all end in setMatrix. The local ones fix global to false, and the Matrix4f
	 * ones also return the new local transform.
	 */
	public void apply(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global) {
		setMatrix(matrix, state, notify, undoable, global);
	}

	public void applyTransform(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global) {
		setMatrix(matrix, state, notify, undoable, global);
	}

	public void applyPlacement(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable, boolean global) {
		setMatrix(matrix, state, notify, undoable, global);
	}

	/** Sets the placement and returns the new local transform. */
	public Matrix4f applyPlacement(Matrix4f matrix, PropertyMap state, boolean notify, boolean undoable,
			boolean global) {
		setMatrix(new Matrix4d(matrix), state, notify, undoable, global);
		return getLocalTransform();
	}

	public void applyLocalTransform(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable) {
		setMatrix(matrix, state, notify, undoable, false);
	}

	/** Sets the local transform and returns it. */
	public Matrix4f applyMatrix(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable) {
		setMatrix(matrix, state, notify, undoable, false);
		return getLocalTransform();
	}

	public void updateMatrix(Matrix4d matrix, PropertyMap state, boolean notify, boolean undoable) {
		setMatrix(matrix, state, notify, undoable, false);
	}

	/** A copy of the properties with the current transform. */
	public PropertyMap snapshot() {
		PropertyMap copy = new PropertyMap(getProperties());
		// Overrides any property also named "transform" in the copy only; the stored properties
		// are unchanged.
		copy.put("transform", getLocalTransform());
		return copy;
	}

	public PropertyMap getLastSnapshot() {
		return lastSnapshot;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public PropertyMap getPropertiesId() {
		return properties;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	public Object getValue(Object key) {
		return getProperties().get(key);
	}

	/** Stores the value under the key among the node's attributes. */
	public void setAttribute(String key, Object value, boolean notify) {
		getAttributes().put(key, value);
		if (notify) {
			modifiedDate = new Date();
		}
	}

	public Object getState(Object key) {
		return getAttributes().get(key);
	}

	/** The first of the keys that has a property, as text. */
	public String getProperty(String key, String... fallbackKeys) {
		Object value = getProperties().get(key);
		// A property stored as null counts as missing, and the next key is tried.
		for (int i = 0; value == null && i < fallbackKeys.length; i++) {
			value = getProperties().get(fallbackKeys[i]);
		}
		return value != null ? value.toString() : null;
	}

	public BoundingBox getBounds() {
		return bounds;
	}

	public Location getLocation() {
		return location;
	}

	public Camera getFrame() {
		return frame;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		// The title falls back to the name when unset.
		return title != null ? title : name;
	}

	public String getLabel() {
		return getTitle();
	}

	public boolean isLocked() {
		return locked;
	}

	public String getText() {
		return text;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getInfo() {
		return info;
	}

	public long getUid() {
		return uid;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getCount() {
		return count;
	}

	public int getDepth() {
		int depth = 0;
		for (Command p = getParentNode(); p != null; p = p.getParentNode()) {
			depth++;
		}
		return depth;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelectable() {
		// A hidden node is neither selectable nor a snap target, whatever its own flags say.
		return selectable && visible;
	}

	public boolean isSnapTarget() {
		return snapTarget && visible;
	}

	public boolean isVisibleIn(Object view, boolean includeHidden, boolean recursive) {
		// With includeHidden this node's checks are skipped. Otherwise it must be visible and not
		// hidden in that view, and with recursive the parent is asked as well.
		if ((!visible || hiddenIn.contains(view)) && !includeHidden) {
			return false;
		}
		Command parent = getParentNode();
		return !recursive || parent == null || parent.isVisibleIn(view, includeHidden, true);
	}

	/**
	 * Empty at creation, so a node starts shown in every view.
	 */
	private final java.util.Set<ViewType> hiddenIn = java.util.EnumSet.noneOf(ViewType.class);

	/** Shows or hides the node in the point-of-view windows. */
	public void setPovVisible(boolean visible, boolean notify) {
		setVisibleIn(ViewType.POV, visible, notify);
	}

	/** Shows or hides the node in the top view. */
	public void setTopViewVisible(boolean visible, boolean notify) {
		setVisibleIn(ViewType.TOP_VIEW, visible, notify);
	}

	/** Shows or hides the node in the 3D view. */
	public void set3dVisible(boolean visible, boolean notify) {
		setVisibleIn(ViewType.VIEW3D, visible, notify);
	}

	/** Shows or hides the node in the view of all elements. */
	public void setAllViewVisible(boolean visible, boolean notify) {
		setVisibleIn(ViewType.ALL, visible, notify);
	}

	/**
	 * Hiding a view adds it to the set and showing it removes it. A repeat changes nothing but the
	 * date, when notify is set.
	 */
	private void setVisibleIn(ViewType view, boolean visible, boolean notify) {
		if (visible) {
			hiddenIn.remove(view);
		} else {
			hiddenIn.add(view);
		}
		if (notify) {
			modifiedDate = new Date();
		}
	}

	/** The box around the node. */
	public IndexFile getIndexFile() {
		// A new box on each call, filled from the bounds.
		IndexFile box = new IndexFile();
		box.setIndices(getBounds());
		return box;
	}

	/** The site whose coordinates the node is given in. */
	public Location getReference() {
		return getLocation();
	}

	/** Makes the node the selected one: an element becomes the active one, and the views hear of it. */
	public void select() {
		// Only a SceneElement is made the active one, but every node is dispatched.
		if (this instanceof SceneElement element) {
			Engine.select(element);
		}
		Context.dispatchAction(this);
	}
}
