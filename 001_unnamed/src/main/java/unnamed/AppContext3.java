package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/** Finds the registered controllers and options of the project views by their type, in the application's one registry. */
public final class AppContext3 {

	/**
	 * The instance is created when the class loads. getInstance, current, instance and getContext
	 * all return it.
	 */
	private static final AppContext3 INSTANCE = new AppContext3();

	/**
	 * These flags are volatile so that a write made on one thread is seen on the others without a
	 * lock.
	 */
	private static volatile boolean readOnly;
	private static volatile boolean grouped;
	private static volatile boolean foreignStations;

	/**
	 * Null means the value was never set, and isFeatureOn then returns the caller's fallback.
	 */
	private volatile Boolean featuresOn;
	private final PropertyMap viewSettings = new PropertyMap();
	private final DocumentModel document = new DocumentModel("");
	private final SnapshotRegistry registry = new SnapshotRegistry();
	private final ListenerHub listenerHub = new ListenerHub();
	private volatile java.nio.file.Path currentPath;
	private JTableView table;
	private TableItemModel tableModel;

	private AppContext3() {
	}

	public static AppContext3 getInstance() {
		return INSTANCE;
	}

	public static AppContext3 current() {
		return INSTANCE;
	}

	public static AppContext3 instance() {
		return INSTANCE;
	}

	public static AppContext3 getContext() {
		return INSTANCE;
	}

	public static boolean isReadOnly() {
		return readOnly;
	}

	public static void setReadOnly(boolean value) {
		readOnly = value;
	}

	public static boolean isGrouped() {
		return grouped;
	}

	public static void setGrouped(boolean value) {
		grouped = value;
	}

	public static boolean isForeignStationsEnabled() {
		return foreignStations;
	}

	public static void setForeignStationsEnabled(boolean value) {
		foreignStations = value;
	}

	/** The document whose items the selection trees show. */
	public DocumentModel getDocument() {
		return document;
	}

	/** The folder the library dialog shows. */
	public void setCurrentPath(java.nio.file.Path path) {
		this.currentPath = path;
	}

	public java.nio.file.Path getCurrentPath() {
		return currentPath;
	}

	/** The listeners told of picked and changed libraries. */
	public ListenerHub getListenerHub() {
		return listenerHub;
	}

	/** The properties the library table shows, one column each. */
	public String[] getColumns() {
		// A new array is made on each call, so a caller that changes it does not change the
		// columns of the next caller.
		return new String[] { "name", "title", "filePath" };
	}

	public synchronized JTableView getTable() {
		if (table == null) {
			table = new JTableView();
		}
		return table;
	}

	public synchronized TableItemModel getTableModel() {
		if (tableModel == null) {
			// The columns are read once, when the model is first made.
			tableModel = new TableItemModel(getColumns());
		}
		return tableModel;
	}

	/** Writes the settings of the session. */
	public void saveState() {
		AppServices.getInstance().save();
	}

	public SnapshotRegistry getRegistry() {
		return registry;
	}

	/** The text shown for a path: the full, normalized path; empty for none. */
	public String describe(java.nio.file.Path path) {
		return path == null ? "" : path.toAbsolutePath().normalize().toString();
	}

	/** The context with its registered parts, as views are told of it when they are added. */
	public ValueBox getHandlers() {
		return new ValueBox(this, AppState.getInstance().getRegistered());
	}

	public void register(Object part) {
		AppState.getInstance().register(part);
	}

	public void unregister(Object part) {
		AppState.getInstance().unregister(part);
	}

	public void addListener(Object listener) {
		AppState.getInstance().addListener(listener);
	}

	/** The registered parts that points are snapped to (elements and points among them are used). */
	public static List<Object> getSurfaces() {
		// This returns a copy, so callers may change or keep it without touching the registry.
		return new java.util.ArrayList<>(AppState.getInstance().getRegistered());
	}

	/** The last registered part of the type, or null. */
	public <T> T find(Class<T> type) {
		List<Object> registered = AppState.getInstance().getRegistered();
		// The search runs from the newest registration, so a part registered later shadows an
		// earlier one of the same type.
		for (int i = registered.size() - 1; i >= 0; i--) {
			Object o = registered.get(i);
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	public <T> T get(Class<T> type) {
		return find(type);
	}

	/** The session of the views: their location, layers and stations, as registered with the context. */
	public static ViewSession session() {
		return new ViewSession(getInstance());
	}

	/** The location of the views: the last registered one, or null. */
	public Location getLocation() {
		return find(Location.class);
	}

	/** Whether the extra features are on; the fallback while that was never set. */
	public boolean isFeatureOn(boolean fallback) {
		Boolean on = featuresOn;
		return on == null ? fallback : on;
	}

	public void setFeaturesOn(boolean on) {
		this.featuresOn = on;
	}

	/** The settings of the 3D views, by name. */
	public PropertyMap getPropertyMap() {
		return viewSettings;
	}

	/** The stored settings of the 3D views, which a view reads its size and place from. */
	public PropertyMap getPreferences() {
		return viewSettings;
	}

	public Quality getQuality() {
		// A stored name that is not a Quality constant makes valueOf throw
		// IllegalArgumentException. MEDIUM is used only when nothing is stored.
		return Quality.valueOf(viewSettings.getString("quality", Quality.MEDIUM.name()));
	}

	/** The document being edited: the last registered document panel, or null. */
	public DocumentPanel getActiveDocument() {
		return find(DocumentPanel.class);
	}

	/** The document of the active view; with anyView, else that of the last registered view showing one. */
	public PovDocument getActiveDocument(boolean anyView) {
		PovDocument fallback = null;
		List<Object> registered = AppState.getInstance().getRegistered();
		for (int i = registered.size() - 1; i >= 0; i--) {
			// Views without a document are skipped. An active view wins even if it was registered
			// before other views. The fallback is the newest view that shows a document.
			if (registered.get(i) instanceof PovPresenter view && view.getDocument() != null) {
				if (view.isActiveView()) {
					return view.getDocument();
				}
				if (fallback == null) {
					fallback = view.getDocument();
				}
			}
		}
		return anyView ? fallback : null;
	}

	/** The location a document (by its asset), an asset or a location belongs to; else the current location. */
	public static Location groupOf(Object part) {
		// A document leads to the asset of its context and an asset stands for itself. Anything
		// else gives no asset, and then only a Location argument finds a location.
		Asset asset = part instanceof PovDocument document ? document.getContext().getAsset()
				: part instanceof Asset a ? a : null;
		Location location = part instanceof Location l ? l : locationOf(asset);
		return location != null ? location : getInstance().getCurrentLocation();
	}

	/** The registered 3D views. */
	public List<DebugFlags> getDebugFlags() {
		List<DebugFlags> views = new ArrayList<>();
		for (Object o : AppState.getInstance().getRegistered()) {
			if (o instanceof DebugFlags view) {
				views.add(view);
			}
		}
		return views;
	}

	public void setMetric(double value, boolean silent) {
		setViewValue("metric", value, silent);
	}

	public void setScale(double value, boolean silent) {
		setViewValue("scale", value, silent);
	}

	public void setRatio(double value, boolean silent) {
		setViewValue("ratio", value, silent);
	}

	public void setDistance(double value, boolean silent) {
		setViewValue("distance", value, silent);
	}

	public void setZoomValue(double value, boolean silent) {
		setViewValue("zoom", value, silent);
	}

	/** Stores a view setting; unless silent, tells the listeners that take property changes. */
	private void setViewValue(String key, double value, boolean silent) {
		// put returns the previous value, which is null the first time a key is set. The event
		// carries it as the old value.
		Object old = viewSettings.put(key, value);
		// A silent call still stores the value; it only tells no one.
		if (silent) {
			return;
		}
		PropertyChangeEvent event = new PropertyChangeEvent(this, key, old, value);
		// Only listeners that are PropertyChangeListeners are told. They are told on every call,
		// even when the value is unchanged.
		for (Object listener : AppState.getInstance().getListeners()) {
			if (listener instanceof PropertyChangeListener l) {
				l.propertyChange(event);
			}
		}
	}

	/** The main window, which dialogs are placed over; null while there is none. */
	public javax.swing.JFrame getMainWindow() {
		return AppState.getInstance().getMainFrame();
	}

	/** The location of the views now: the last registered one. */
	public Location getCurrentLocation() {
		return getLocation();
	}

	/** Whether the asset stands in the tree of the location's licensed root. */
	public static boolean contains(Location location, Asset asset) {
		if (location == null || asset == null) {
			return false;
		}
		License2 license = location.getLicense();
		if (license == null || license.getRootNode() == null) {
			return false;
		}
		Asset root = asset;
		// The loop climbs to the top of the asset's tree and compares that top by identity with
		// the licensed root.
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root == license.getRootNode();
	}

	public static boolean hasMultipleLocations() {
		int count = 0;
		for (Object o : AppState.getInstance().getRegistered()) {
			if (o instanceof Location) {
				count++;
			}
		}
		// This is true only when at least two Location objects are registered.
		return count > 1;
	}

	/** The registered location that holds the asset, or null. */
	public static Location locationOf(Asset asset) {
		for (Object o : AppState.getInstance().getRegistered()) {
			if (o instanceof Location location && contains(location, asset)) {
				return location;
			}
		}
		return null;
	}

	/** Stores which asset of the current location an element refers to: its path below the root. */
	public void writeNode(org.w3c.dom.Element element, Asset asset) {
		if (asset != null) {
			// A null asset writes no attribute. getAttribute then returns an empty string, and
			// readNode returns null.
			element.setAttribute("asset", asset.getPath(true));
		}
	}

	/** The asset of the current location that an element written by {@link #writeNode} refers to, or null. */
	public Asset readNode(org.w3c.dom.Element element) {
		String path = element.getAttribute("asset");
		Location location = getCurrentLocation();
		License2 license = location == null ? null : location.getLicense();
		if (path.isEmpty() || license == null) {
			return null;
		}
		// The search is depth-first from the root and returns the first asset, in pre-order, whose
		// path matches.
		return findByPath(license.getRootNode(), path);
	}

	private static Asset findByPath(Asset node, String path) {
		if (node == null) {
			return null;
		}
		if (path.equals(node.getPath(true))) {
			return node;
		}
		for (Asset child : node.getChildren()) {
			Asset found = findByPath(child, path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
	/** Reads the settings of the project (of the data folder without one) and registers them as the location of the views. */
	public static Object load(Project project, BaseConfig config, Object registry) {
		// The project's own folder is used when there is one; otherwise the data folder of the
		// configuration is used.
		java.nio.file.Path path = project != null && project.getPath() != null ? project.getPath() : config.getDataPath();
		ReportOptions options = ReportOptions.load(path, true);
		getInstance().register(options);
		return options;
	}

	/** The direction given in one project's axes, in another's (through the world); as it is where either is unknown. */
	public static geometry.Mode orient(geometry.Mode direction, Project from, Project to) {
		// The vector is a copy, so the caller's direction is never changed.
		org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(direction);
		// If either project is null, or both are the same project, the direction is returned
		// unchanged. Otherwise it goes out of from first and then into to; that order must be
		// kept.
		if (from != null && to != null && from != to) {
			from.getMatrix(false).transform(v);
			to.getMatrix(true).transform(v);
		}
		return new geometry.Mode(v);
	}

	/** The point in the project's world, placed first by the frame where that is a transform; null for none. */
	public static geometry.Point2 convert(org.jogamp.vecmath.Tuple3d shape, Object frame, Project project) {
		if (shape == null) {
			return null;
		}
		// The point is a copy, so the caller's tuple is not changed. A frame that is not a
		// Matrix4d is ignored.
		org.jogamp.vecmath.Point3d point = new org.jogamp.vecmath.Point3d(shape);
		if (frame instanceof org.jogamp.vecmath.Matrix4d transform) {
			transform.transform(point);
		}
		if (project != null) {
			project.toWorld(point, false);
		}
		return new geometry.Point2(point);
	}
}
