package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An entity of the model: a root element with named children, an image, a layer and its properties. */
public class Entity implements PropertySource {
	public static final Entity NONE = new Entity("", null);

	/**
	 * Holds the elements made by createChild across all entities; the map is concurrent and
	 * nothing here removes from it.
	 */
	private static final Map<ChildElement, Boolean> registered = new ConcurrentHashMap<>();

	private final PropertyMap properties = new PropertyMap();
	private final String name;
	private final ChildElement root;
	private ChildElement layer;
	private ChildElement image;
	private String typeName;
	private int id;

	public Entity(String name, ChildElement root) {
		this.name = name;
		this.root = root;
	}

	/** The entity of the project worked on: that of the current group, else of the current collection; null without one. */
	public static Entity getCurrent() {
		// The current group's board comes first; a group without a board falls through to the
		// current collection.
		Group2 group = AppHolder.getCurrentGroup();
		if (group != null && group.getBoard() != null) {
			return group.getBoard();
		}
		Collection2 collection = AppHolder.getCurrentCollection();
		return collection != null ? collection.getEntity() : null;
	}

	public static boolean isRegistered(ChildElement element) {
		return element != null && registered.containsKey(element);
	}

	public static boolean isLocked(ChildElement element) {
		return element != null && element.isProtected();
	}

	/** A new layer of the same kind with the given name, holding the source's points. */
	public static CloudLayer createCopy(CloudLayer source, String name) {
		CloudLayer copy = new CloudLayer();
		copy.setName(name, false);
		copy.setTransform(source.getTransform());
		// Each point goes into a new Point2 through copyFrom rather than being shared with the
		// source.
		for (Point2 p : source.getPoints()) {
			Point2 q = new Point2();
			q.copyFrom(p);
			copy.addPoint(q);
		}
		// Properties are taken over after the points and the transform, so keys from the source
		// replace any set while copying.
		copy.getProperties().putAll(source.getProperties());
		return copy;
	}

	public static CloudLayer copy(CloudLayer source, String name) {
		return createCopy(source, name);
	}

	/** The layer rebuilt for the scene, to stand in place of the element that showed it: a copy in the mode given. */
	public static Command createLayer(CloudLayer layer, Element3 existing, int mode) {
		CloudLayer rebuilt = createCopy(layer, layer.getName());
		// The rebuilt layer keeps the source's hidden flag and takes the mode given.
		rebuilt.setHidden(layer.isHidden());
		rebuilt.setMode(mode);
		return rebuilt;
	}

	/**
	 * A new project element like the one of {@code element}, shown or hidden and in the mode given, put where the
	 * existing element stands.
	 */
	public static Command create(Element3 element, Element3 existing, boolean visible, int mode, boolean stamp,
			java.util.Date modified) {
		ChildElement source = element.getElement();
		// Without an existing element the new element gets no parent.
		Element3 owner = existing != null ? existing.getParent() : null;
		Element3 made = Element3.create(null, source != null ? source.getProperties() : null, null, element.getName(),
				source, source != null ? source.getColor() : null, owner, false, stamp);
		ChildElement child = made.getElement();
		// Visibility and mode are set after creation, so they override what the source's
		// properties gave.
		child.setHidden(!visible);
		child.setMode(mode);
		// A null date leaves the modification time as creation set it.
		if (modified != null) {
			child.setModified(modified, false);
		}
		return child;
	}

	/** A new child element of the root with the name and id. */
	public ChildElement createChild(String childName, int childId, Object depth, Object options) {
		ChildElement child = new ChildElement();
		child.setProperty("name", childName, false);
		// Without a root the child is still made and registered, but has no parent.
		if (root != null) {
			root.addChild(child);
		}
		registered.put(child, Boolean.TRUE);
		return child;
	}

	public ChildElement findChild(String childName) {
		return root != null ? root.findChild(childName) : null;
	}

	/** The special folder of the project. */
	public ChildElement findChild(Charset2 folder) {
		return getChild(folder);
	}

	public ChildElement getChild(Object key) {
		// Keys are looked up under the root by their string form.
		return key != null ? findChild(key.toString()) : null;
	}

	public ChildElement getRoot() {
		return root;
	}

	public ChildElement getModel(boolean create) {
		return root;
	}

	public ChildElement getImage(boolean create) {
		return image;
	}

	public ChildElement getLayer() {
		return layer;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The name the entity is found by under its root. */
	public String getIdentifier() {
		return name;
	}

	public String getTypeName() {
		// Without a set type name the simple class name is used, for example Entity.
		return typeName != null ? typeName : getClass().getSimpleName();
	}

	public Object getValue(Object key) {
		return properties.get(key);
	}

	/** A field every entity has: the name is the entity's own, the others are kept with its values. */
	public Object getField(FieldKey key) {
		// NAME comes from the entity's name, never from its stored values.
		return key == FieldKey.NAME ? getName() : getValue(key);
	}

	public Object getState(Object key, Object fallback) {
		Object value = properties.get(key);
		// A missing or null value gives the fallback.
		return value != null ? value : fallback;
	}

	public ChildElement getRootChild() {
		return getRoot();
	}

	/** The source the entity's data came from (its "source" value). */
	public Object getSource(boolean resolve) {
		return getValue("source");
	}

	/** What the entity holds: its root element, else the entity itself. */
	public Object getContent() {
		return root != null ? root : this;
	}
}
