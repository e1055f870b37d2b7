package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the parts of the open project's views: the registered parts and the listeners of the mouse events. */
public final class AppHolder {

	/** Gets the changed object. */
	public interface ChangeListener {
		void changed(Object changed);
	}

	private static final AppHolder INSTANCE = new AppHolder();

	/**
	 * The concurrent map and the copy-on-write lists let listeners be added or removed while
	 * another thread walks a list.
	 */
	private final Map<EventType3, List<Object>> listeners = new ConcurrentHashMap<>();

	private AppHolder() {
	}

	public static AppHolder getInstance() {
		return INSTANCE;
	}

	public static AppHolder current() {
		return INSTANCE;
	}

	public static AppHolder get() {
		return INSTANCE;
	}

	/** The workspace the program works in. */
	public static Workspace getWorkspace() {
		return Workspace.current();
	}

	public static AppHolder instance() {
		return INSTANCE;
	}

	/** The licence of the session: the program's licence information, or null while none is known. */
	public AppInfo getLicense() {
		return AppServices.getInstance().getAppInfo();
	}

	/** The scene the views show. */
	public Scene2 getScene() {
		return Scene2.getInstance();
	}

	public Scene2 scene() {
		return getScene();
	}

	/** The context values are shown in: the scene. */
	public Scene2 getContext() {
		return getScene();
	}

	/** Registers the part with the application, whose one registry all its names share. */
	public void register(Object part) {
		AppState.getInstance().register(part);
	}

	public void unregister(Object part) {
		AppState.getInstance().unregister(part);
	}

	public void addListener(EventType3 type, Object listener) {
		// computeIfAbsent makes at most one list per type, even when two threads add listeners at
		// once.
		listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeListener(EventType3 type, Object listener) {
		List<Object> l = listeners.get(type);
		if (l != null) {
			l.remove(listener);
		}
	}

	/** The listeners of the event type, with those of every mouse event for mouse types. */
	public List<Object> getListeners(EventType3 type) {
		// The caller gets a copy, so it may walk the list while listeners change. MOUSE_ANY
		// listeners are added after the listeners of the type itself for every type except
		// MOUSE_ANY and DEFAULT. A listener added under both appears twice.
		List<Object> out = new CopyOnWriteArrayList<>(listeners.getOrDefault(type, List.of()));
		if (type != EventType3.MOUSE_ANY && type != EventType3.DEFAULT) {
			out.addAll(listeners.getOrDefault(EventType3.MOUSE_ANY, List.of()));
		}
		return out;
	}

	/** Tells the registered parts that listen for changes that the object changed. */
	public void notifyChanged(Object changed) {
		// Every registered ChangeListener is told, including the changed object itself if it is
		// one.
		for (Object o : AppState.getInstance().getRegistered()) {
			if (o instanceof ChangeListener) {
				((ChangeListener) o).changed(changed);
			}
		}
	}

	/** The selected item of the scene, null when none is selected or it is no task. */
	public static Task getCurrentItem() {
		return INSTANCE.getScene().getSelection() instanceof Task task ? task : null;
	}

	/** The selected layer of the scene, null when none is selected. */
	public static Config3 getSelection() {
		return INSTANCE.getScene().getSelection() instanceof Config3 config ? config : null;
	}

	/** The media item selected in the scene, null when none is. */
	public MediaItem getSelectedItem() {
		return getScene().getSelection() instanceof MediaItem item ? item : null;
	}

	/** The group selected in the scene, null when none is selected. */
	public static Group2 getCurrentGroup() {
		return INSTANCE.getScene().getSelection() instanceof Group2 group ? group : null;
	}

	/** The current element: the child element selected in the scene, else the element of the selected layer. */
	public static ChildElement getCurrent() {
		Object selection = INSTANCE.getScene().getSelection();
		if (selection instanceof ChildElement element) {
			return element;
		}
		return selection instanceof CloudLayer layer && layer.getParent() instanceof ChildElement parent ? parent : null;
	}

	/** The collection selected in the scene, else the one of the selected media item. */
	public static Collection2 getCurrentCollection() {
		Object selection = INSTANCE.getScene().getSelection();
		if (selection instanceof Collection2 collection) {
			return collection;
		}
		return selection instanceof MediaItem item ? item.getCollection() : null;
	}

	/** The collection whose frame positions are shown in: the current one, else the world frame. */
	public Collection2 getConverter() {
		Collection2 collection = getCurrentCollection();
		// When no collection is current, a new Collection2 is made on each call.
		return collection != null ? collection : new Collection2();
	}

	/** The items of the current collection ({@code all}: with those in the trash), empty without one. */
	public static MediaItem[] getItems(boolean all) {
		Collection2 collection = getCurrentCollection();
		// A new empty array is returned each time, never null.
		return collection == null ? new MediaItem[0] : collection.getMediaItems(all);
	}

	/** Starts the action on the item (or, without one, waiting for a selection). */
	public void runAction(BaseAction action, Task current) {
		action.start(current, null);
	}

	private volatile BaseAction active;

	/** Starts the pick tool on the first object (null: it waits for picks); a tool still running is cancelled. */
	public void start(BaseAction action, Object first, java.util.function.Function<Object, ResultStatus> mapper) {
		// The tool still running is cancelled before the new one is stored, so its picks are
		// dropped and its listener is released. A null action only cancels.
		cancel(true);
		active = action;
		if (action != null) {
			action.start(first, mapper);
		}
	}

	/** The pick tool running, null when none is. */
	public BaseAction getActive() {
		return active;
	}

	/** Ends the running pick tool and lets go of its mouse listener; with {@code discard} its picks are dropped. */
	public void cancel(boolean discard) {
		BaseAction action = active;
		// The field is cleared before clear and release run, so a call to cancel or getActive made
		// from within them finds no running tool.
		active = null;
		if (action == null) {
			return;
		}
		if (discard) {
			action.clear();
		}
		action.release();
	}

	/** Selects the item in the scene. */
	public void select(Object item) {
		show(item);
	}

	public void setSelected(Object item) {
		select(item);
	}

	public void showConfig(Config3 config) {
		show(config);
	}

	public void showRoot(RootElement root) {
		show(root);
	}

	public void showDockable(DockableItem dockable) {
		show(dockable);
	}

	/** Selects the object in the scene, tells the parts and redraws. */
	private void show(Object shown) {
		// The selection is set first, so the parts that are told and the repaint both see the new
		// selection.
		getScene().setSelection(shown);
		notifyChanged(shown);
		refresh();
	}

	/** Redraws the views. */
	public void refresh() {
		AppContext.getInstance().repaintViews();
	}

	/** The application's settings, which name its folders. */
	public AppServices getConfig() {
		return AppServices.getInstance();
	}

	/** The session of the main window, null before one is opened. */
	public Session getSession() {
		return Session.getInstance();
	}

	private final Map<Object, Object> values = new ConcurrentHashMap<>();

	/** A value the session keeps under the key, null when none is kept. */
	public Object getValue(Object key) {
		// ConcurrentHashMap takes no null keys, so a null key gives null here instead of an
		// exception.
		return key == null ? null : values.get(key);
	}

	public void putValue(Object key, Object value) {
		// A null value removes the key, because ConcurrentHashMap takes no null values.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/**
	 * The field is volatile, so a size set on one thread is seen when another thread draws.
	 */
	private volatile double handleSize = 6.0;

	/** The size, in pixels, handles of shapes are drawn with. */
	public double getHandleSize() {
		return handleSize;
	}

	public void setHandleSize(double handleSize) {
		this.handleSize = handleSize;
	}
}
