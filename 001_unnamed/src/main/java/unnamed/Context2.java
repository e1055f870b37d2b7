/*
 * Holds the shared state that docked views and panels read and change. Listeners come in two
 * kinds: objects registered for one event type, and general listeners that receive every event.
 * fireEvent reaches the per-type listeners first, then the general ones. refresh() redraws the
 * application's views and then every kept preview, and applyState triggers it. Mode changes go
 * through requestMode, which the busy and read-only flags can block.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the docked views and panels work in: the application, the nodes attached to it, and the node last hit. */
public abstract class Context2 {

	public Object hitNode;
	/**
	 * Per event type, the objects fireEvent passes data to; only those that are Consumers are
	 * called, and others are skipped.
	 */
	private final Map<EventType2, List<Object>> registered = new EnumMap<>(EventType2.class);
	/**
	 * Copy-on-write lists, so a listener or preview can add or remove entries while fireEvent or
	 * refresh is iterating, without a ConcurrentModificationException.
	 */
	private final List<AppState.EventListener> listeners = new CopyOnWriteArrayList<>();
	private final List<Component> previews = new CopyOnWriteArrayList<>();
	/**
	 * Both levels start at the last constant of their enum.
	 */
	private PriorityLevel priorityLevel = PriorityLevel.values()[PriorityLevel.values().length - 1];
	private DetailLevel detailLevel = DetailLevel.values()[DetailLevel.values().length - 1];
	private CloudLayer activeLayer;
	private AppState state;
	private int mode;
	private boolean busy;
	private boolean readOnlyMode;
	private boolean extendedMode;
	private boolean docked = true;
	private boolean settingsOpen;

	private final List<Object> container = new CopyOnWriteArrayList<>();

	/** The nodes attached to this context. */
	public List<Object> getContainer() {
		return container;
	}

	public AppContext getViewController() {
		return AppContext.getInstance();
	}

	/** The open main window that dialogs of this context are shown over, or null if none is open. */
	public DialogOwner getDialogOwner() {
		// Returns the first match in the order Frame.getFrames() lists them; a frame that is
		// closed and no longer displayable is passed over.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof DialogOwner owner && frame.isDisplayable()) {
				return owner;
			}
		}
		return null;
	}

	/** Redraws the application's views. */
	public void refresh() {
		getViewController().repaintViews();
		for (Component preview : previews) {
			preview.repaint();
		}
	}

	/** Runs an action's model: its view becomes the active one and is drawn again. */
	public void perform(DebugFlags model) {
		if (model != null) {
			model.setActive(true);
			model.setRefreshNeeded(true);
		}
	}

	public void openSettings() {
		settingsOpen = true;
	}

	public boolean isSettingsOpen() {
		return settingsOpen;
	}

	/**
	 * The list for the type is created even when the listener is null; the same listener added
	 * twice is called twice.
	 */
	public void register(EventType2 type, Object listener) {
		registered.computeIfAbsent(type, t -> new ArrayList<>());
		if (listener != null) {
			registered.get(type).add(listener);
		}
	}

	@SuppressWarnings("unchecked")
	public void fireEvent(EventType2 type, Object data) {
		// Listeners registered for this type run first, then each general listener, whatever the
		// type.
		for (Object listener : registered.getOrDefault(type, List.of())) {
			if (listener instanceof java.util.function.Consumer<?> consumer) {
				((java.util.function.Consumer<Object>) consumer).accept(data);
			}
		}
		for (AppState.EventListener listener : listeners) {
			listener.onEvent(type, data);
		}
	}

	public void addListener(AppState.EventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(AppState.EventListener listener) {
		listeners.remove(listener);
	}

	/** Keeps a preview view with this context, so that it is redrawn with it. */
	public void addPreview(Component preview) {
		if (preview != null && !previews.contains(preview)) {
			previews.add(preview);
		}
	}

	public void removePreview(Component preview) {
		previews.remove(preview);
	}

	public void sendEvent(EventType2 type, Object data) {
		fireEvent(type, data);
	}

	public AppState getState() {
		return state;
	}

	/**
	 * The new state is stored before refresh(), so the views redraw with it.
	 */
	public void applyState(AppState state) {
		this.state = state;
		refresh();
	}

	/**
	 * Refused while busy, while read-only, or when already in that mode; true only when the mode
	 * actually changes.
	 */
	public boolean requestMode(int mode, String reason) {
		if (busy || readOnlyMode || this.mode == mode) {
			return false;
		}
		this.mode = mode;
		return true;
	}

	public PriorityLevel getPriorityLevel() {
		return priorityLevel;
	}

	public void setPriorityLevel(PriorityLevel priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

	public DetailLevel getDetailLevel() {
		return detailLevel;
	}

	public void setDetailLevel(DetailLevel detailLevel) {
		this.detailLevel = detailLevel;
	}

	public CloudLayer getActiveLayer() {
		return activeLayer;
	}

	public void setActiveLayer(CloudLayer activeLayer) {
		this.activeLayer = activeLayer;
	}

	/** Whether the licence of the running application is activated. */
	public boolean isActivated() {
		// Without app info, the licence counts as not activated.
		AppInfo info = AppServices.getCurrent().getAppInfo();
		return info != null && info.isActivated();
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}

	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}

	public boolean isExtendedMode() {
		return extendedMode;
	}

	public void setExtendedMode(boolean extendedMode) {
		this.extendedMode = extendedMode;
	}

	public boolean isGridEnabled() {
		return getViewController().getMainWindow().isGridShown();
	}

	public boolean isDocked() {
		return docked;
	}

	public void setDocked(boolean docked) {
		this.docked = docked;
	}
}
