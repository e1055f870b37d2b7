package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Finds the registered controllers and options of the project views by their type. */
public final class AppContext3 {

	private static final AppContext3 INSTANCE = new AppContext3();

	private static volatile boolean readOnly;
	private static volatile boolean grouped;
	private static volatile boolean foreignStations;

	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private final List<Object> listeners = new CopyOnWriteArrayList<>();
	private volatile Boolean featuresOn;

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

	public void register(Object part) {
		if (part != null && !registered.contains(part)) {
			registered.add(part);
		}
	}

	public void unregister(Object part) {
		registered.remove(part);
	}

	public void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** The last registered part of the type, or null. */
	public <T> T find(Class<T> type) {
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
}
