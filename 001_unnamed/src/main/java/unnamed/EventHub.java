package unnamed;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/** Where the views and controllers of the project's data register and subscribe. */
public final class EventHub {

	/**
	 * The only instance. Every static accessor returns it.
	 */
	private static final EventHub INSTANCE = new EventHub();

	/**
	 * Copy-on-write lists let parts register on any thread while others iterate a snapshot.
	 * Registration order is kept, and every "registered last" lookup depends on it.
	 */
	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private final List<Object> subscribers = new CopyOnWriteArrayList<>();

	private EventHub() {
	}

	public static EventHub getInstance() {
		return INSTANCE;
	}

	/** The workspace the events are about. */
	public Workspace getWorkspace() {
		return Workspace.current();
	}

	public static EventHub current() {
		return INSTANCE;
	}

	public static EventHub instance() {
		return INSTANCE;
	}

	public static EventHub get() {
		return INSTANCE;
	}

	public static EventHub getHub() {
		return INSTANCE;
	}

	/** Whether anything has subscribed to the hub. */
	public static boolean isActive() {
		// Only subscribers count, not registered parts.
		return !INSTANCE.subscribers.isEmpty();
	}

	/** Whether the item is in the item tree of the collection's job. */
	public static boolean contains(Collection2 collection, DockableItem item) {
		// False when the collection, the item or the collection's job is missing.
		if (collection == null || item == null || collection.getJob() == null) {
			return false;
		}
		// The item itself is passed, so only the same object matches.
		return find(collection.getJob().getRoot(), item.getTitle(), item.getFileName(), item) != null;
	}

	/** The item of the tree that is the given one, else the first with its title and file name. */
	private static DockableItem find(DockableItem node, String title, String fileName, DockableItem same) {
		if (node == null) {
			return null;
		}
		// && binds before ||, so when same is given only identity counts. Title and file name are
		// compared only when same is null, and null equals null.
		if (node == same || same == null && java.util.Objects.equals(node.getTitle(), title)
				&& java.util.Objects.equals(node.getFileName(), fileName)) {
			return node;
		}
		// Depth first, parents before children; the first match wins.
		for (DockableItem child : node.getChildren()) {
			DockableItem found = find(child, title, fileName, same);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether what is read may go into the element: not while its project element is locked. */
	public static boolean isAllowed(Element3 element, Group2 options) {
		ChildElement target = element.getElement();
		// An element without a project element always accepts.
		return target == null || !target.isProtected();
	}

	public static boolean hasMultipleCollections() {
		// True only with two or more registered collections.
		return INSTANCE.registered.stream().filter(o -> o instanceof Collection2).count() > 1;
	}

	/** The registered collection whose item tree holds the item, or null. */
	public static Collection2 collectionOf(Object item) {
		// Only DockableItems are looked up. The earliest registered collection that holds the item
		// wins.
		if (item instanceof DockableItem d) {
			for (Object o : INSTANCE.registered) {
				if (o instanceof Collection2 c && contains(c, d)) {
					return c;
				}
			}
		}
		return null;
	}

	/** The item that {@link #writeItem} wrote into the element: found in a registered collection, else made anew. */
	public DockableItem readItem(Element element) {
		String title = element.getAttribute("title");
		// A DOM getAttribute gives "" for a missing attribute, so an element without a title
		// yields null.
		if (title.isEmpty()) {
			return null;
		}
		String directory = element.getAttribute("directory");
		String fileName = element.getAttribute("file");
		for (Object o : registered) {
			if (o instanceof Collection2 c && c.getJob() != null) {
				// An empty file attribute means no file and matches items whose file name is null.
				// The directory plays no part in matching.
				DockableItem found = find(c.getJob().getRoot(), title, fileName.isEmpty() ? null : fileName, null);
				if (found != null) {
					return found;
				}
			}
		}
		// Items found in no collection come back as new, unattached items.
		return new DockableItem(title, directory.isEmpty() ? null : Paths.get(directory),
				fileName.isEmpty() ? null : fileName);
	}

	public void writeItem(Element element, DockableItem item) {
		if (item == null) {
			return;
		}
		element.setAttribute("title", item.getTitle());
		// Directory and file are written only when present, which readItem reads back as "".
		if (item.getDirectory() != null) {
			element.setAttribute("directory", item.getDirectory().toString());
		}
		if (item.hasFile()) {
			element.setAttribute("file", item.getFileName());
		}
	}

	public void register(Object part) {
		// Null and parts already registered are ignored. Registering again does not move a part to
		// the end, so it does not become "last".
		if (part != null && !registered.contains(part)) {
			registered.add(part);
		}
	}

	public void unregister(Object part) {
		registered.remove(part);
	}

	public void subscribe(Object subscriber) {
		if (subscriber != null && !subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void addSubscriber(Object subscriber) {
		subscribe(subscriber);
	}

	/** Connects a part to the hub: it gets the hub's events like a subscriber. */
	public void addConnector(Connector connector) {
		subscribe(connector);
	}

	public void unsubscribe(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/** The matrix that takes coordinates of the second collection into those of the first. */
	public static org.jogamp.vecmath.Matrix4d transformBetween(Collection2 to, Collection2 from) {
		// m = to(true) · from(false). A point goes from the from-collection's coordinates to world
		// (false), then to the to-collection's (true). A null from gives the to-collection's
		// world-to-local matrix alone.
		org.jogamp.vecmath.Matrix4d m = to != null ? to.getMatrix(true) : Coords.identity();
		if (from != null) {
			m.mul(from.getMatrix(false));
		}
		return m;
	}

	/** The collection the views' data comes from: the one registered last. */
	public Collection2 getSource() {
		return getCollection();
	}

	/** The group registered last: the one the user works in; null before one is. */
	public Group2 getActiveGroup() {
		// Searched from the end, so the most recently registered group wins.
		for (int i = registered.size() - 1; i >= 0; i--) {
			if (registered.get(i) instanceof Group2 g) {
				return g;
			}
		}
		return null;
	}

	/** The folder file choosers start in when none was used before: the user's home. */
	public String homeDirectory() {
		return System.getProperty("user.home");
	}
	/** The collection last registered: the one the views show; null before one is. */
	public Collection2 getCollection() {
		for (int i = registered.size() - 1; i >= 0; i--) {
			if (registered.get(i) instanceof Collection2 c) {
				return c;
			}
		}
		return null;
	}

	/** The hub as the registry of the parts the views show. */
	public static EventHub getRegistry() {
		return getInstance();
	}

	/** The registered items, only those not hidden when asked. */
	public List<Item3> getVisible(boolean visibleOnly) {
		List<Item3> items = new java.util.ArrayList<>();
		for (Object o : registered) {
			// Hidden items are left out only when visibleOnly is set.
			if (o instanceof Item3 item && !(visibleOnly && item.isHidden())) {
				items.add(item);
			}
		}
		return items;
	}

	/** The registered items; the hidden ones too when asked. */
	public List<Item3> getAll(boolean includeHidden) {
		// Inverts the flag: including hidden means not visible-only.
		return getVisible(!includeHidden);
	}

	/** The registered collections, in the order they came; only the current one unless all are asked for. */
	public List<Collection2> getCollections(boolean all) {
		List<Collection2> collections = new java.util.ArrayList<>();
		if (!all) {
			// The current collection is the one registered last.
			Collection2 current = getCollection();
			if (current != null) {
				collections.add(current);
			}
			return collections;
		}
		for (Object o : registered) {
			if (o instanceof Collection2 c) {
				collections.add(c);
			}
		}
		return collections;
	}

	/** The item to show when none is chosen: the one registered last (only a visible one when asked), or null. */
	public Item3 findDefaultItem(boolean visibleOnly) {
		for (int i = registered.size() - 1; i >= 0; i--) {
			if (registered.get(i) instanceof Item3 item && !(visibleOnly && item.isHidden())) {
				return item;
			}
		}
		return null;
	}

	public Collection2 collection() {
		return getCollection();
	}

	public Collection2 getCurrent() {
		return getCollection();
	}

	public Collection2 getActiveCollection() {
		return getCollection();
	}

	public Collection2 getGuiHooks() {
		return getCollection();
	}

	/** The part of the type registered last here, else the service registered for it. */
	public <T> T lookup(Class<T> type) {
		// The newest registration wins over older ones and over the service registry.
		for (int i = registered.size() - 1; i >= 0; i--) {
			Object o = registered.get(i);
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return ServiceRegistry.getInstance().get(type);
	}

	/** All registered collections. */
	public List<Collection2> getCollections() {
		return getCollections(true);
	}

	/** The desktop session: the project group the program works in. */
	public static AppContext5 getSession() {
		return AppContext5.getInstance();
	}

	/** What shapes snap to: the registered parts that hold points (layers and shapes) and are shown. */
	public static List<Object> getSnapTargets() {
		List<Object> targets = new java.util.ArrayList<>();
		for (Object o : INSTANCE.registered) {
			// Only CloudLayers that are not hidden are collected.
			if (o instanceof CloudLayer layer && !layer.isHidden()) {
				targets.add(layer);
			}
		}
		return targets;
	}

	/**
	 * The first of the element, its project element and that one's collection, then the same of each element above,
	 * that is of the type; else the part of the type registered with the hub.
	 */
	public static <T> T find(Element3 element, Class<T> type) {
		// For each level: the element, then its project element, then that one's collection. Then
		// the parent, up to the root.
		for (Element3 e = element; e != null; e = e.getParent()) {
			if (type.isInstance(e)) {
				return type.cast(e);
			}
			ChildElement child = e.getElement();
			if (child != null) {
				if (type.isInstance(child)) {
					return type.cast(child);
				}
				if (type.isInstance(child.getCollection())) {
					return type.cast(child.getCollection());
				}
			}
		}
		return getInstance().lookup(type);
	}

	/** The registered parts that are views; with {@code showingOnly} those on the screen. */
	public List<Object> pending(boolean showingOnly) {
		List<Object> views = new java.util.ArrayList<>();
		for (Object part : registered) {
			// Only AWT components count. isShowing also needs every ancestor to be visible and on
			// screen.
			if (part instanceof java.awt.Component c && (!showingOnly || c.isShowing())) {
				views.add(part);
			}
		}
		return views;
	}

	/** A point given in the collection's coordinates, in world coordinates (groups carry no placement of their own). */
	public static org.jogamp.vecmath.Point3d transformPoint(org.jogamp.vecmath.Point3d p, Collection2 collection, Group2 group) {
		// The caller's point is copied and never changed. Without a collection the coordinates
		// stay as they are.
		org.jogamp.vecmath.Point3d r = new org.jogamp.vecmath.Point3d(p);
		if (collection != null) {
			collection.getMatrix(false).transform(r);
		}
		return r;
	}

	/** A point given in world coordinates (groups carry no placement of their own), in the collection's coordinates. */
	public static org.jogamp.vecmath.Point3d transformPointFrom(org.jogamp.vecmath.Point3d p, Group2 group, Collection2 collection) {
		org.jogamp.vecmath.Point3d r = new org.jogamp.vecmath.Point3d(p);
		if (collection != null) {
			// The reverse of transformPoint: world to collection via getMatrix(true).
			collection.getMatrix(true).transform(r);
		}
		return r;
	}

	/** The point clouds registered with the hub. */
	public List<CloudData> getPointClouds() {
		List<CloudData> clouds = new java.util.ArrayList<>();
		for (Object part : registered) {
			if (part instanceof CloudData cloud) {
				clouds.add(cloud);
			}
		}
		return clouds;
	}

	/** The scene nodes that draw the registered point clouds. */
	public List<RenderNode> getRenderNodes() {
		List<RenderNode> nodes = new java.util.ArrayList<>();
		for (CloudData cloud : getPointClouds()) {
			// One node per cloud, in registration order.
			nodes.add(cloud.getRenderNode());
		}
		return nodes;
	}

	/** The point sets registered with the hub: the layers jobs read their points from. */
	public static List<PointSetBase> getLayers() {
		List<PointSetBase> layers = new java.util.ArrayList<>();
		for (Object part : INSTANCE.registered) {
			if (part instanceof PointSetBase set) {
				layers.add(set);
			}
		}
		return layers;
	}

	/** The point given in the coordinates of group {@code from}, in those of group {@code to}. */
	public static org.jogamp.vecmath.Point3d pointToGroup(org.jogamp.vecmath.Point3d point, Group2 from, Group2 to) {
		// Copied first, then taken to world coordinates and into those of the target group.
		return Collection2.toLocal(Collection2.toWorld(new org.jogamp.vecmath.Point3d(point), from), to);
	}

	/** The vector given in the coordinates of group {@code from}, in those of group {@code to}. */
	public static org.jogamp.vecmath.Vector3d vectorToGroup(org.jogamp.vecmath.Vector3d vector, Group2 from, Group2 to) {
		// The vector is the difference of the images of origin and tip, so shifts cancel. If from
		// differs from to only by a shift of (5, 0, 0), (1, 2, 3) stays (1, 2, 3).
		org.jogamp.vecmath.Point3d origin = pointToGroup(new org.jogamp.vecmath.Point3d(0, 0, 0), from, to);
		org.jogamp.vecmath.Point3d tip = pointToGroup(new org.jogamp.vecmath.Point3d(vector), from, to);
		return new org.jogamp.vecmath.Vector3d(tip.x - origin.x, tip.y - origin.y, tip.z - origin.z);
	}
}
