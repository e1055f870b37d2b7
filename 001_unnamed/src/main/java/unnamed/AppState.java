package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running application and the state of its session: the parts that register with it (windows, views, listeners,
 * key handlers), the events it hands to them, its switches, properties and open dialogs. There is one, made when
 * first asked for.
 */
public class AppState {
	/** The mode models are loaded in unless another is asked for. */
	public static final int DEFAULT_MODE = 0;


	/** Gets the application events fired with {@link #fireEvent}. */
	public interface EventListener {
		void onEvent(EventType2 type, Object data);
	}

	/** Answers questions asked with {@link AppState#query(EventType2, Object)}; null when it has no answer. */
	public interface EventQuery {
		Object answer(EventType2 type, Object data);
	}

	/** Finds the program's images by group (a folder) and name. */
	public static final class Resources {

		public String lookup(Object group, String name) {
			// A null or empty group gives the name alone. For example, group "icons" and name
			// "open.png" give "icons/open.png".
			return group == null || group.toString().isEmpty() ? name : group + "/" + name;
		}

		/** The image as an icon, or null when it is not there. */
		public ImageIcon getIcon(Object group, String name) {
			BufferedImage image = IconLoader.loadImage(lookup(group, name));
			return image == null ? null : new ImageIcon(image);
		}
	}

	/** The message line of the main window: one message at a time, by the marker that put it there. */
	public static final class StatusBar {

		/**
		 * This holds either a String or a StatusMessage. The two hideMessage forms compare them
		 * differently.
		 */
		private volatile Object current;

		public void showMessage(String message) {
			current = message;
			Log.logger.info(message);
		}

		public void showMessage(StatusMessage message) {
			current = message;
			Log.logger.info(message.getText());
		}

		/** Takes the message off, when it is still the one shown. */
		public void hideMessage(StatusMessage message) {
			// The comparison is by identity, so a newer message put by someone else stays.
			if (current == message) {
				current = null;
			}
		}

		/** Takes the message off, when it is still the one shown. */
		public void hideMessage(String message) {
			// The comparison is by equals, so any equal text clears it. A shown StatusMessage is
			// left alone unless it equals the text.
			if (current != null && current.equals(message)) {
				current = null;
			}
		}

		/** The message shown: its text, or the status message put there. */
		public Object getCurrentMessage() {
			return current;
		}

		/** Shows the message in the status line. */
		public void setContent(Messages message, int level, Icon icon) {
			// Only the text is shown. The level and the icon are not used.
			showMessage(message.toString());
		}
	}

	public static volatile boolean debug;
	public static volatile Set<Object> enabledTypes;

	/**
	 * The copy-on-write lists let events, repaints and key dispatch walk a snapshot while parts
	 * are added or removed on other threads.
	 */
	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private volatile ViewComponent activeView;
	private final List<Object> listeners = new CopyOnWriteArrayList<>();
	private final List<Window> windows = new CopyOnWriteArrayList<>();
	private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
	/**
	 * One dispatcher is kept so that the object removed from the focus manager is the one that was
	 * added. A fresh method reference would be another object, and it would never be removed.
	 */
	private final KeyEventDispatcher keyDispatcher = this::dispatchKey;
	private volatile boolean keyDispatcherInstalled;
	private volatile boolean wireframe;
	private volatile boolean loading;
	private volatile boolean sceneOn = true;
	private final PropertyMap settings = new PropertyMap();
	private final Resources resources = new Resources();
	private final StatusBar statusBar = new StatusBar();
	private final List<Object> blockers = new CopyOnWriteArrayList<>();
	private volatile String currentId;
	private ProjectEditor projectEditor;
	private volatile MenuProvider menuProvider;
	private final ListenerHub fileListeners = new ListenerHub();

	public static StatusBar getStatusBar() {
		return getInstance().statusBar;
	}

	public static AppState getState() {
		return AppState.getInstance();
	}

	public static Preferences[] getPreferences() {
		return Preferences.getPreferences();
	}

	public static void setLogLevel(Level level) {
		Configurator.setRootLevel(level);
	}

	/** Facts about the running Java: version, vendor, memory and processors. */
	public static Map<String, Object> getRuntimeInfo() {
		Runtime rt = Runtime.getRuntime();
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("java.version", System.getProperty("java.version"));
		info.put("java.vendor", System.getProperty("java.vendor"));
		info.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version"));
		info.put("processors", rt.availableProcessors());
		info.put("maxMemory", rt.maxMemory());
		info.put("freeMemory", rt.freeMemory());
		return info;
	}

	public void apply(EventType2 type, Object data) {
		fireEvent(type, data);
	}

	public Object get(String key) {
		return settings.get(key);
	}

	public PropertyMap getProperties() {
		return settings;
	}

	public String getName() {
		return AppServices.getInstance().getDisplayName();
	}

	public boolean isRestricted() {
		return EditionValidator.isRestricted();
	}

	public String getCurrentId() {
		return currentId;
	}

	/** Makes the item with the id the current one; with {@code notify}, the listeners hear of it. */
	public void setCurrentId(String id, boolean notify) {
		this.currentId = id;
		if (notify) {
			// With notify, the registered windows and views are repainted. The id is set either
			// way.
			repaintViews();
		}
	}

	/** Something that keeps the application from closing while it runs. */
	public void addBlocker(Object blocker) {
		blockers.add(blocker);
	}

	public void removeBlocker(Object blocker) {
		blockers.remove(blocker);
	}

	public boolean isBlocked() {
		// The application is blocked while any blocker is still held. The same blocker added twice
		// must be removed twice.
		return !blockers.isEmpty();
	}

	public void setZoomSpeed2D(int speed) {
		settings.put("zoomSpeed2D", speed);
	}

	public void setZoomSpeed3D(Integer speed) {
		settings.put("zoomSpeed3D", speed);
	}

	public void setZoomInverted2D(boolean inverted) {
		settings.put("zoomInverted2D", inverted);
	}

	public void setZoomInverted3D(boolean inverted) {
		settings.put("zoomInverted3D", inverted);
	}

	/** The options the readers of imported files are given, as set in the settings; null when unset. */
	public Object getPrimaryOption() {
		return settings.get("primaryOption");
	}

	public Object getSecondaryOption() {
		return settings.get("secondaryOption");
	}

	public void setKeyBindingFirst(boolean on) {
		settings.put("keyBindingFirst", on);
	}

	public void setKeyBindingSecond(boolean on) {
		settings.put("keyBindingSecond", on);
	}

	public void setBooleanFlag(boolean on) {
		settings.put("flag", on);
	}

	public void registerKeyHandler(KeyHandler handler) {
		addKeyHandler(handler);
	}

	public void unregisterKeyHandler(KeyHandler handler) {
		removeKeyHandler(handler);
	}

	/** Asks a yes/no question; true for yes. Without a screen the answer is no. */
	public boolean askMessage(Messages question, Messages title, Severity severity) {
		// JOptionPane cannot open without a screen, so the question is logged and counts as no.
		if (GraphicsEnvironment.isHeadless()) {
			Log.logger.warn(title + ": " + question);
			return false;
		}
		// A lambda can only write to a captured array, not to a local. The event thread stores the
		// answer here.
		int[] answer = new int[1];
		Runnable ask = () -> answer[0] = JOptionPane.showConfirmDialog(getParentWindow(), String.valueOf(question),
				String.valueOf(title), JOptionPane.YES_NO_OPTION, dialogType(severity));
		try {
			// On the event thread the dialog runs directly, because invokeAndWait throws an Error
			// when called there.
			if (SwingUtilities.isEventDispatchThread()) {
				ask.run();
			} else {
				SwingUtilities.invokeAndWait(ask);
			}
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the question counts as no.
			Thread.currentThread().interrupt();
			return false;
		} catch (InvocationTargetException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
		// Closing the dialog without choosing counts as no.
		return answer[0] == JOptionPane.YES_OPTION;
	}

	/** Shows the lines of a report (name: value) under its description. */
	public void showReport(Messages title, Messages description, List<Map.Entry<String, String>> entries) {
		// String.valueOf shows a null description as "null" instead of throwing.
		StringBuilder sb = new StringBuilder(String.valueOf(description));
		for (Map.Entry<String, String> e : entries) {
			sb.append(System.lineSeparator()).append(e.getKey()).append(": ").append(e.getValue());
		}
		showMessageDialog(sb, title, JOptionPane.INFORMATION_MESSAGE, null);
	}

	/** The main window, for placing other windows relative to it. */
	public java.awt.Component getComponent() {
		return getMainFrame();
	}

	/** Shows a report's description with its full text below it. */
	public void showReport(Component parent, Messages title, Messages description, String details) {
		showMessageDialog(description + System.lineSeparator() + details, title, JOptionPane.INFORMATION_MESSAGE, null);
	}

	/** The settings of the running application. */
	public PropertyMap getSettingsMap() {
		return settings;
	}

	public Resources getIconProvider() {
		return resources;
	}

	public Resources getResources() {
		return resources;
	}

	/** Whether a view of the scene is on screen. */
	public boolean isViewAvailable() {
		for (Object o : registered) {
			// Only parts that are Components and are showing count.
			if (o instanceof Component && ((Component) o).isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Shows the message in a dialog over the active window; without a screen it goes to the log. */
	protected void showMessageDialog(Object message, Object title, int type, Icon icon) {
		// The text is fixed before the dialog is queued, so later changes to the message object do
		// not affect it.
		String text = String.valueOf(message);
		if (GraphicsEnvironment.isHeadless()) {
			Log.logger.warn(title + ": " + text);
			return;
		}
		Runnable show = () -> JOptionPane.showMessageDialog(getParentWindow(), text, String.valueOf(title), type, icon);
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			// Off the event thread, the caller waits until the dialog is closed.
			try {
				SwingUtilities.invokeAndWait(show);
			} catch (InterruptedException e) {
				// The interrupt flag is restored for the caller.
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	static int dialogType(Severity severity) {
		// A null severity gives a plain dialog without an icon.
		if (severity == null) {
			return JOptionPane.PLAIN_MESSAGE;
		}
		switch (severity) {
		case ERROR:
			return JOptionPane.ERROR_MESSAGE;
		// WARN and WARNING give the same dialog. Severities not listed get an information dialog.
		case WARN:
		case WARNING:
			return JOptionPane.WARNING_MESSAGE;
		case QUESTION:
			return JOptionPane.QUESTION_MESSAGE;
		default:
			return JOptionPane.INFORMATION_MESSAGE;
		}
	}

	public void showMessage(Messages message, Messages title, Severity severity, Icon icon) {
		showMessageDialog(message, title, dialogType(severity), icon);
	}

	public void showMessage(Messages message, Messages title, MessageLevel level, Icon icon) {
		execute(message, title, level, icon);
	}

	/** Shows the message to the user: in a dialog here; a console context prints it. */
	public void execute(Messages message, Messages title, MessageLevel level, Icon icon) {
		// A null level maps to INFO, so it gives an information dialog.
		showMessageDialog(message, title, dialogType(AppState.severityOfLevel(level)), icon);
	}

	/** Whether this context talks to the user on the console rather than in windows. */
	public boolean usesConsole() {
		return false;
	}

	public void showErrorDialog(Messages message, Messages title, Severity severity, Icon icon) {
		showMessageDialog(message, title, dialogType(severity), icon);
	}

	/** Opens the item's entries in the views that show it. */
	public void expand(ItemMap item) {
		// The flag is set before the notice, so the views already see the new state.
		item.setExpanded(true);
		AppHolder.getInstance().notifyChanged(item);
	}

	public void collapse(ItemMap item) {
		item.setExpanded(false);
		AppHolder.getInstance().notifyChanged(item);
	}

	/** The item stands for the entry from now on; the parts hear of it, then the follow-up runs (when there is one). */
	public void resolve(ItemMap item, Item3 entry, Runnable then) {
		// The item is resolved first, then the parts are told, and the follow-up runs last.
		item.resolve(entry);
		AppHolder.getInstance().notifyChanged(item);
		if (then != null) {
			then.run();
		}
	}

	/** Shows the item in the views: it becomes the selection; with {@code repaint} the views are redrawn. */
	public void showCanvas(Item3 item, boolean select, boolean repaint) {
		if (select) {
			AppHolder.getInstance().select(item);
		}
		if (repaint) {
			repaintViews();
		}
	}

	/** Lets the registered views of the renderer's type be moved, or not; they are redrawn. */
	public void setView(boolean moveEnabled, Renderer renderer) {
		for (Object part : getRegistered()) {
			// The renderer is compared by identity. Registered parts that are no DebugFlags are
			// skipped.
			if (part instanceof DebugFlags view && view.getRendererType() == renderer) {
				view.setMoveEnabled(moveEnabled);
				view.setRefreshNeeded(true);
			}
		}
	}

	/** Saves what the view shows as a PNG file in the output folder; the file, or null when it could not be written. */
	public java.nio.file.Path takeScreenshot(DebugFlags view) {
		// A BufferedImage cannot be 0 pixels wide or high. A view not laid out yet still gives a 1
		// by 1 image.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		try {
			view.paint(g);
		} finally {
			// The graphics are released even when painting throws.
			g.dispose();
		}
		java.nio.file.Path file = AppSettings.instance().getOutputDir()
				.resolve("screenshot-" + new java.text.SimpleDateFormat("yyyyMMdd-HHmmss").format(new java.util.Date()) + ".png");
		try {
			// This creates the output folder when it is missing. It does nothing when the folder
			// exists.
			java.nio.file.Files.createDirectories(file.getParent());
			javax.imageio.ImageIO.write(image, "png", file.toFile());
			return file;
		} catch (java.io.IOException e) {
			Log.logger.error("Cannot write " + file + ": " + e.getMessage());
			return null;
		}
	}

	public void register(Object part) {
		// A null part is ignored, and a part already registered is not added again.
		if (part != null && !registered.contains(part)) {
			registered.add(part);
		}
	}

	public void unregister(Object part) {
		registered.remove(part);
	}

	/** Keeps an image source the user imported among the application's parts; it stays open. */
	public void importSource(ImageSource source) {
		register(source);
	}

	/** Whether images wider than the configured limit may be loaded; not in a restricted edition. */
	public boolean allowsLargeImages() {
		return !isRestricted();
	}

	/** Registers the configuration of a part of the scene with the application. */
	public void addConfig3(Config3 config) {
		register(config);
	}

	public void removeConfig(Config3 config) {
		unregister(config);
	}

	/** The object active in the application, which new parts are attached below; null while none is. */
	public Object getActive() {
		return Registry3.current().getActive();
	}

	/** Attaches the part below the target element at the position; a target that is no element takes nothing. */
	public void attach(Config3 part, Object target, Object position) {
		// A target that is no ChildElement takes nothing, and nothing is reported.
		if (!(target instanceof ChildElement element)) {
			return;
		}
		// Layers attach through their own method. Other child elements are added as children, and
		// any other part is ignored.
		if (part instanceof CloudLayer layer) {
			layer.attach(element, position, false, false, true, true);
		} else if (part instanceof ChildElement child) {
			element.addChild(child);
		}
	}

	public List<Object> getRegistered() {
		// This returns a copy, so callers get a fixed snapshot and cannot change the registration.
		return new ArrayList<>(registered);
	}

	public List<Object> getListeners() {
		return new ArrayList<>(listeners);
	}

	/** The first change observer among the listeners, or null. */
	public ChangeObserver getObserver() {
		for (Object listener : listeners) {
			if (listener instanceof ChangeObserver observer) {
				return observer;
			}
		}
		return null;
	}

	/** The filter definitions the state's settings hold under "names"; none when unset. */
	public String[] getNames() {
		// Anything other than a String array under "names", null included, gives an empty array.
		return settings.get("names") instanceof String[] names ? names : new String[0];
	}

	/** Brings up the status line of the main window. */
	public StatusBar openDockable() {
		return statusBar;
	}

	public void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * This map is static, so it is shared by every state object. A listener with a tag already in
	 * use replaces the earlier one.
	 */
	private static final Map<ListenerTag, java.util.function.Consumer<AppState>> stateListeners = new java.util.concurrent.ConcurrentHashMap<>();
	private float pointSize = 1f;

	/** Registers a listener of the display settings (one per tag); it is called with the state when they change. */
	public static void addListener(java.util.function.Consumer<AppState> listener, ListenerTag tag) {
		// A null listener or tag is ignored.
		if (listener != null && tag != null) {
			stateListeners.put(tag, listener);
		}
	}

	/** The size of the drawn points, in pixels. */
	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
		// Every listener is called on the setter's thread, even when the size did not change.
		for (java.util.function.Consumer<AppState> listener : stateListeners.values()) {
			listener.accept(this);
		}
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public void addObserver(Object observer) {
		addListener(observer);
	}

	/** Keeps the view with the registered parts, so that it is redrawn with them. */
	public void addView(ViewComponent view) {
		register(view);
	}

	/** The registered views of the scene that draw as the given type. */
	public List<DebugFlags> getViews(ViewType type) {
		List<DebugFlags> views = new ArrayList<>();
		for (Object part : registered) {
			// The types are matched by name, so a renderer type matches the view type of the same
			// name. Views without a type are skipped.
			if (part instanceof DebugFlags view && view.getRendererType() != null
					&& view.getRendererType().name().equals(type.name())) {
				views.add(view);
			}
		}
		return views;
	}

	/** Sets how many million points the 3D views draw at most; with {@code update}, their scenes are rebuilt. */
	public void setPointLimit(double millions, boolean update) {
		for (DebugFlags view : getViews(ViewType.VIEW3D)) {
			// The limit is converted from millions of points. For example, 2.5 gives 2,500,000
			// points.
			view.getViewer().getPointBudget().setMaxPoints(Math.round(millions * 1_000_000));
			if (update) {
				view.getViewer().updateScene();
			}
		}
	}

	/** Keeps the render context of a view with the registered parts, so that the view is drawn with it. */
	public void addRenderContext(RenderContext context) {
		register(context);
	}

	/** The display settings of the session's views. */
	public DisplaySettings getDisplaySettings() {
		return DisplaySettings.current();
	}

	public void setActiveView(ViewComponent view) {
		activeView = view;
	}

	public ViewComponent getActiveView() {
		return activeView;
	}

	/** The presets saved under the user's profile. */
	public PresetStore getPresetStore() {
		return new PresetStore(AppServices.getInstance().getProfileDirectory().resolve("presets"));
	}

	public void addChangeObserver(ChangeObserver observer) {
		addListener(observer);
	}

	public void addRangeListener(Object listener) {
		addListener(listener);
	}

	/** Hands the event to the listeners that take application events. */
	public void fireEvent(EventType2 type, Object data) {
		for (Object l : listeners) {
			// Listeners are called on the caller's thread in the order they were added. A listener
			// that throws stops the ones after it.
			if (l instanceof EventListener) {
				((EventListener) l).onEvent(type, data);
			}
		}
	}

	public void addWindow(Window window) {
		// A window already in the list is not added again.
		if (!windows.contains(window)) {
			windows.add(window);
		}
	}

	public void removeWindow(Window window) {
		windows.remove(window);
	}

	/** The main frame: the first registered frame, else the first frame on screen. */
	public JFrame getMainFrame() {
		// Windows added with addWindow are searched first, then the registered parts, then frames
		// on screen.
		for (Window w : windows) {
			if (w instanceof JFrame) {
				return (JFrame) w;
			}
		}
		for (Object o : registered) {
			if (o instanceof JFrame) {
				return (JFrame) o;
			}
		}
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && f.isShowing()) {
				return (JFrame) f;
			}
		}
		return null;
	}

	public static JFrame getFrame() {
		return getInstance().getMainFrame();
	}

	/** The state of the running program, which gives its active main frame. */
	public static AppState getActiveWindow() {
		return getInstance();
	}

	/** The program's main window of the type: the last one registered with the application or its hub, else an open frame of it; null while there is none. */
	public <T> T getMainWindow(Class<T> type) {
		// The search runs from the end, so the part registered last wins.
		for (int i = registered.size() - 1; i >= 0; i--) {
			Object o = registered.get(i);
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		T hubPart = EventHub.getInstance().lookup(type);
		if (hubPart != null) {
			return hubPart;
		}
		for (Window w : windows) {
			if (type.isInstance(w)) {
				return type.cast(w);
			}
		}
		for (Frame f : Frame.getFrames()) {
			// Displayable rather than showing means a hidden frame that is not disposed still
			// counts.
			if (type.isInstance(f) && f.isDisplayable()) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The window dialogs are shown over: the active one, else the main frame. */
	public Window getParentWindow() {
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// The active window may be a dialog, so a new dialog opens over it rather than over the
		// main frame.
		return active != null ? active : getMainFrame();
	}

	/** The provider of the program's menu items, which a context menu asks for its entries. */
	/** The listeners told of the libraries picked and changed in the library trees. */
	public ListenerHub getFileListeners() {
		return fileListeners;
	}

	public MenuProvider getMenuProvider() {
		return menuProvider;
	}

	public void setMenuProvider(MenuProvider menuProvider) {
		this.menuProvider = menuProvider;
	}

	/** Moves and turns the selected items as the camera of the views sees them. */
	public synchronized ProjectEditor getProjectEditor() {
		// The editor is made on first use. The method is synchronized, so only one is ever made.
		if (projectEditor == null) {
			projectEditor = new ProjectEditor(new Camera());
		}
		return projectEditor;
	}

	/** The program's main window, which dialogs are opened over; null while there is none. */
	public DialogOwner getWindow() {
		for (Window w : windows) {
			if (w instanceof DialogOwner owner) {
				return owner;
			}
		}
		for (Frame f : Frame.getFrames()) {
			if (f instanceof DialogOwner owner && f.isDisplayable()) {
				return owner;
			}
		}
		return null;
	}

	/** Repaints every registered window and view. */
	public void repaintViews() {
		// The repaint runs later on the event thread. The caller does not wait for it.
		SwingUtilities.invokeLater(() -> {
			for (Window w : windows) {
				w.repaint();
			}
			for (Object o : registered) {
				if (o instanceof Component) {
					((Component) o).repaint();
				}
			}
		});
	}

	public boolean isWireframe() {
		return wireframe;
	}

	public void setWireframe(boolean wireframe) {
		this.wireframe = wireframe;
		repaintViews();
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isSceneOn() {
		return sceneOn;
	}

	/** Shows or hides the scene; with {@code repaint}, the views are redrawn. */
	public void setSceneVisible(boolean visible, boolean repaint) {
		this.sceneOn = visible;
		if (repaint) {
			repaintViews();
		}
	}

	/** Takes the key strokes for the handler while it is registered; the last registered is asked first. */
	public synchronized void addKeyHandler(KeyHandler handler) {
		// Null and duplicate handlers are ignored. The first handler installs the dispatcher.
		if (handler == null || keyHandlers.contains(handler)) {
			return;
		}
		keyHandlers.add(handler);
		// The flag is guarded by this object's lock, so the dispatcher is installed at most once.
		if (!keyDispatcherInstalled) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
			keyDispatcherInstalled = true;
		}
	}

	public synchronized void removeKeyHandler(KeyHandler handler) {
		keyHandlers.remove(handler);
		// When the last handler goes, the dispatcher is taken off the focus manager.
		if (keyHandlers.isEmpty() && keyDispatcherInstalled) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
			keyDispatcherInstalled = false;
		}
	}

	private boolean dispatchKey(KeyEvent e) {
		// Only key presses go to the handlers. Releases and typed keys pass through.
		if (e.getID() != KeyEvent.KEY_PRESSED) {
			return false;
		}
		// The handlers are asked from the newest to the oldest.
		for (int i = keyHandlers.size() - 1; i >= 0; i--) {
			KeyHandler h = keyHandlers.get(i);
			// A handler that is a Component only gets keys while its window is active. Other
			// handlers are always asked.
			if (h instanceof Component && !isInActiveWindow((Component) h)) {
				continue;
			}
			if (h.handleKey(e)) {
				// The event is consumed, and returning true stops its further dispatch.
				e.consume();
				return true;
			}
		}
		return false;
	}

	private static boolean isInActiveWindow(Component c) {
		// A Window is its own window. Any other component uses its window ancestor.
		Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		return w != null && w.isActive();
	}


	public static volatile boolean debugEnabled;
	public static volatile Set<Object> allowedTypes;

	private static volatile AppState instance;

	private final Deque<Window> dialogs = new ArrayDeque<>();
	private volatile boolean enabled = true;
	private volatile boolean changes;
	private volatile boolean verbose;
	private volatile boolean running;
	private volatile boolean previewEnabled = true;
	private volatile boolean expertMode;
	private volatile boolean alternate;
	private volatile String productName = "";
	private volatile String version = "";
	private volatile Messages lastMessage;
	private volatile boolean readOnly;
	private volatile boolean mergeOption;
	private volatile boolean strictOption;
	private volatile String extent = "";
	private volatile LifecycleState lifecycle = LifecycleState.CREATED;

	protected AppState() {
	}

	public static AppState getInstance() {
		// This is double-checked locking. The volatile field makes sure the instance is seen fully
		// built.
		AppState s = instance;
		if (s == null) {
			synchronized (AppState.class) {
				if (instance == null) {
					// An AppContext2 is the default. It is only made when prepare has not set
					// another state first.
					instance = new AppContext2();
				}
				s = instance;
			}
		}
		return s;
	}

	public static AppState current() {
		return getInstance();
	}

	public static AppState get() {
		return getInstance();
	}

	public static AppState instance() {
		return getInstance();
	}

	/** The docked views of the program, redrawn by their refresh(). */
	public AppHolder getDocks() {
		return AppHolder.get();
	}

	/** The queue of notices the program's jobs post. */
	public ActionQueue actionQueue() {
		return ActionQueue.shared();
	}

	public static AppState getAppState() {
		return getInstance();
	}

	public static AppState getSession() {
		return getInstance();
	}

	public static AppState getShared() {
		return getInstance();
	}

	public static AppState getDialogs() {
		return getInstance();
	}

	public static AppState getEditor() {
		return getInstance();
	}

	public static AppState getKeyDispatcher() {
		return getInstance();
	}

	/** The folder the program was started in. */
	public static Path getWorkingDir() {
		return Paths.get(System.getProperty("user.dir"));
	}

	/** The value the function reads from the session. */
	public static Object query(Function<AppState, Object> read, Object fallback) {
		Object v = read.apply(getInstance());
		// A null read gives the fallback.
		return v == null ? fallback : v;
	}

	public static Object get(Function<AppState, Object> read, Object fallback) {
		return query(read, fallback);
	}

	/** The result of the function on the session, empty where it gives none. */
	public <R> java.util.Optional<R> map(Function<AppState, R> f) {
		return java.util.Optional.ofNullable(f.apply(this));
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isSessionEnabled() {
		return enabled;
	}

	/** Switches the session's editing on or off; with {@code repaint}, the views are redrawn. */
	public void setEnabled(boolean enabled, boolean repaint) {
		this.enabled = enabled;
		if (repaint) {
			repaintViews();
		}
	}

	public boolean hasChanges() {
		return changes;
	}

	public void setChanges(boolean changes) {
		this.changes = changes;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}

	public boolean isExpertMode() {
		return expertMode;
	}

	public void setExpertMode(boolean expertMode) {
		this.expertMode = expertMode;
	}

	public boolean isAlternate() {
		return alternate;
	}

	public void setAlternate(boolean alternate) {
		this.alternate = alternate;
	}

	public String getProductName() {
		return productName;
	}

	public String getVersion() {
		return version;
	}

	public void setProduct(String name, String version) {
		this.productName = name;
		this.version = version;
	}

	/** Whether the program runs for the first time here: no settings were saved yet. */
	public boolean isNewInstall() {
		// The file system is checked on every call.
		return !java.nio.file.Files.exists(AppServices.getInstance().getHomeDir().resolve("settings.properties"));
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getExtent() {
		return extent;
	}

	/** Sets the extent shown; with {@code repaint}, the views are redrawn. */
	public void setExtent(String extent, boolean repaint) {
		this.extent = extent;
		if (repaint) {
			repaintViews();
		}
	}

	public boolean isMergeOption() {
		return mergeOption;
	}

	public void setMergeOption(boolean mergeOption) {
		this.mergeOption = mergeOption;
	}

	public boolean isStrictOption() {
		return strictOption;
	}

	public void setStrictOption(boolean strictOption) {
		this.strictOption = strictOption;
	}

	/** Adds an event handler of the scene's items (or of an object tab). */
	public void addEventHandler(Object handler) {
		addListener(handler);
	}

	/** Runs the code with the session. */
	public static void ifPresent(java.util.function.Consumer<AppState> code) {
		code.accept(getInstance());
	}

	public boolean askQuestion(Messages question, Messages title, MessageLevel level) {
		return checkAnswer(question, title, level);
	}

	/** Asks the user a yes/no question: in a dialog here; a console context asks on the console. True for yes. */
	public boolean checkAnswer(Messages question, Messages title, MessageLevel level) {
		return askMessage(question, title, severityOfLevel(level));
	}

	/** Shows the message on the status line. */
	public void showStatus(Messages message, int time, Messages level) {
		lastMessage = message;
		// The time and the level are not used.
		getStatusBar().showMessage(message.toString());
	}

	/** Asks the registered listeners about the event, as {@link #query} does. */
	public Object request(EventType2 type, Object data) {
		return query(type, data);
	}

	/** Asks the registered listeners about the event; the first answer, or null when none has one. */
	public Object query(EventType2 type, Object data) {
		// Listeners are asked in the order they were added. The first non-null answer wins.
		for (Object l : listeners) {
			if (l instanceof EventQuery) {
				Object answer = ((EventQuery) l).answer(type, data);
				if (answer != null) {
					return answer;
				}
			}
		}
		return null;
	}

	/** Fires the event; the answer is true once the listeners have had it. */
	public Object fire(EventType2 type, Object data) {
		fireEvent(type, data);
		// This is always TRUE once the listeners return. An exception from a listener goes to the
		// caller.
		return Boolean.TRUE;
	}

	/** Hands the request to the listeners of the type once the event queue gets to it. */
	public void submit(EventType2 type, Object request) {
		// The event is fired later on the event thread. The caller does not wait for it.
		SwingUtilities.invokeLater(() -> fireEvent(type, request));
	}

	public void notifyEvent(EventType2 type, Object data) {
		fireEvent(type, data);
	}

	public void perform(EventType2 type, Object data) {
		fireEvent(type, data);
	}

	public void updateView() {
		repaintViews();
	}

	/** Brings the views up to date after a change (the changed object, or null for all of it). */
	public void update(Object changed) {
		repaintViews();
	}

	/** The window the views are shown in. */
	public Component getView() {
		return getMainFrame();
	}

	public Window activeWindow() {
		return getParentWindow();
	}

	/** Notes the dialog as the one on top while it is open. */
	public synchronized void pushDialog(Window dialog) {
		// The last dialog pushed is the one getTopDialog returns.
		dialogs.push(dialog);
	}

	public synchronized void popDialog(Window dialog) {
		// The dialog is removed wherever it is in the stack. Closing a lower one first keeps the
		// top one in place.
		dialogs.remove(dialog);
	}

	public synchronized Window getTopDialog() {
		return dialogs.peek();
	}

	/** Escape closes the dialog on top. */
	public void onEscape() {
		Window top = getTopDialog();
		if (top != null) {
			// The dialog is taken off the stack before it is disposed. A second pop of the same
			// dialog finds nothing and does nothing.
			popDialog(top);
			top.dispose();
		}
	}

	static Severity severityOfLevel(MessageLevel level) {
		if (level == null) {
			// A null level counts as INFO.
			return Severity.INFO;
		}
		switch (level) {
		case ERROR:
			return Severity.ERROR;
		case WARNING:
			return Severity.WARNING;
		case QUESTION:
			return Severity.QUESTION;
		default:
			return Severity.INFO;
		}
	}

	public void showAlert(Messages message, Messages title, MessageLevel level, Icon icon) {
		showMessage(message, title, level, icon);
	}

	/** Shows the lines of the information under the message. */
	public void showDialog(Messages title, Messages message, java.util.Map<String, String> info) {
		showReport(title, message, new java.util.ArrayList<>(info.entrySet()));
	}

	/** Notes the message for the status line and logs it. */
	public void showMessage(Messages message, int color, Messages level, Color foreground, Color background) {
		lastMessage = message;
		Log.logger.info(message.toString());
	}

	public Messages getLastMessage() {
		return lastMessage;
	}

	/** The project of the session: the session itself, which keeps whether it has unsaved changes. */
	public static AppState getProject() {
		return getInstance();
	}

	public void markDirty() {
		setChanges(true);
	}

	/** Commits the work done on the connection; false when the commit fails (the failure is logged). */
	public boolean commit(Connection connection) {
		try {
			// Under auto-commit the work is already committed, and JDBC's commit() would throw.
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
			return true;
		} catch (SQLException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** How far the session has come: initialized once its main window exists. */
	public LifecycleState getLifecycle() {
		LifecycleState state = lifecycle;
		// A CREATED state reads as INITIALIZED once a main frame exists. The stored value stays as
		// it was.
		if (state == LifecycleState.CREATED && getMainFrame() != null) {
			return LifecycleState.INITIALIZED;
		}
		return state;
	}

	public void setLifecycle(LifecycleState lifecycle) {
		this.lifecycle = lifecycle;
	}
	private static volatile ActionView currentDialog;

	/** Makes this the application's state, the one the parts reach through getInstance. */
	public void prepare() {
		synchronized (AppState.class) {
			// Taking the class lock keeps this from interleaving with getInstance. Every
			// getInstance after this returns this state.
			instance = this;
		}
	}

	/** Without windows the project is the one the settings name; null when none is named. */
	public Group2 createGroup(Map<String, String> options, AppServices services, Profile profile) {
		// The options and the profile are not used.
		return services.getProjectPath() == null ? null : new DefaultGroup();
	}

	/** Runs the program on the group: it becomes the collection the views show. */
	public Program run(AppServices services, Group2 group, Map<String, String> options) {
		EventHub.getInstance().register(group);
		setRunning(true);
		return Program.SUCCESS;
	}

	public boolean isMsCreatorBlocked() {
		return isRestricted();
	}

	public void showFileAlert(Messages message, Messages title, MessageLevel level, Icon icon) {
		showAlert(message, title, level, icon);
	}

	/** Runs the hook when the program ends. */
	public static void registerHook(java.util.function.Consumer<Object> hook, Messages name) {
		// The hook runs on its own thread at shutdown. The state it gets is the one current then,
		// not when it was registered.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> hook.accept(getInstance()), String.valueOf(name)));
	}

	/** The message panel shown at the moment, which a licence change closes; null when none is. */
	public static ActionView getCurrentDialog() {
		return currentDialog;
	}

	public static void setCurrentDialog(ActionView dialog) {
		currentDialog = dialog;
	}

	/** Closes open menus and popups before a dialog takes the focus. */
	public void closePopups() {
		javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	/** The controller of the message views the windows show. */
	public ViewController2 getViewController() {
		return ViewController2.getDefault();
	}

	/** Applies the state of every shared entry: new and outdated ones are opened again. */
	public void reviewEntries() {
		// This only acts on an AppContext that has subscriptions.
		if (this instanceof AppContext context && context.getSubscriptions() != null) {
			context.getSubscriptions().updateAll();
		}
	}

	/** The view that draws the scene: the active one. */
	public ViewComponent getRenderer() {
		return getActiveView();
	}

	/** The render context of the session's 3D view: the first one registered, null before there is one. */
	public RenderContext getScene() {
		for (Object part : registered) {
			if (part instanceof RenderContext context) {
				return context;
			}
		}
		return null;
	}

	/** The preview of the session: the active view when it is a preview, else the first preview registered. */
	public PreviewPanel getPreview() {
		// An active view that is a preview comes before any registered one.
		if (activeView instanceof PreviewPanel preview) {
			return preview;
		}
		for (Object part : registered) {
			if (part instanceof PreviewPanel preview) {
				return preview;
			}
		}
		return null;
	}

	/** Turns the preview's camera to the point, or to the centre of the element's bounds without one. */
	public void showElement(Config3 element, PreviewPanel preview, org.jogamp.vecmath.Point3d at) {
		// A given point wins over the element's centre, which is taken in world coordinates.
		org.jogamp.vecmath.Point3d target = at != null ? at : centreOf(List.of(element), true);
		if (preview != null && target != null) {
			preview.getCamera().moveTo(target, null, -1.0);
			preview.repaint();
		}
	}

	/** Turns the preview's camera to the centre of the elements' bounds. */
	public void showElements(PreviewPanel preview, List<Config3> elements) {
		org.jogamp.vecmath.Point3d target = centreOf(elements, true);
		if (preview != null && target != null) {
			preview.getCamera().moveTo(target, null, -1.0);
			preview.repaint();
		}
	}

	/**
	 * Moves the 3D view's camera to the point, or to the centre of the element's bounds (kept in the element's own
	 * coordinates with {@code localScale}); with {@code select} the element is selected too.
	 */
	public void showElement(Config3 element, org.jogamp.vecmath.Point3d at, boolean select, boolean localScale) {
		// With localScale the centre stays in the element's own coordinates.
		org.jogamp.vecmath.Point3d target = at != null ? at : centreOf(List.of(element), !localScale);
		RenderContext scene = getScene();
		if (scene != null && scene.getCamera() != null && target != null) {
			scene.getCamera().moveTo(target, null, -1.0);
			repaintViews();
		}
		// The element is selected even when the camera could not be moved.
		if (select) {
			element.select();
		}
	}

	/** Moves the 3D view's camera to the centre of the elements' bounds, given in the group's coordinates. */
	public void showElements(List<Config3> elements, Group2 group) {
		BoundingBox box = new BoundingBox();
		for (Config3 element : elements) {
			// Elements without valid bounds are skipped. When none has valid bounds, the camera
			// stays where it is.
			if (BoundingBox.isValid(element.getBounds())) {
				box.add(Collection2.toGlobal(element.getBounds().getCenter(), group, null));
			}
		}
		RenderContext scene = getScene();
		if (scene != null && scene.getCamera() != null && box.hasPoints()) {
			scene.getCamera().moveTo(box.getCenter(), null, -1.0);
			repaintViews();
		}
	}

	/** The centre of the elements' bounds, in world coordinates with {@code world}; null when none has bounds. */
	private static org.jogamp.vecmath.Point3d centreOf(List<? extends Config3> elements, boolean world) {
		BoundingBox box = new BoundingBox();
		for (Config3 element : elements) {
			if (element != null && BoundingBox.isValid(element.getBounds())) {
				org.jogamp.vecmath.Point3d c = element.getBounds().getCenter();
				// In world mode the centre is converted through the element's own collection.
				box.add(world ? Collection2.toGlobal(c, element.getCollection(), null) : c);
			}
		}
		return box.hasPoints() ? box.getCenter() : null;
	}

	/** The registered dispatcher of the project's item events, null when none is. */
	public EventDispatcher getDispatcher() {
		for (Object part : registered) {
			if (part instanceof EventDispatcher dispatcher) {
				return dispatcher;
			}
		}
		return null;
	}

	/** The component menus are shown for when no other is given: the active view, else the main window. */
	public Component getDefaultComponent() {
		return activeView instanceof Component component ? component : getMainFrame();
	}

	/** Whether the session can take work: it runs and loads nothing. */
	public boolean isReady() {
		return isRunning() && !isLoading();
	}

	/** The preview panel of the session, as {@link #getPreview()}. */
	public PreviewPanel getPreviewPanel() {
		return getPreview();
	}

	/** Turns the preview to the element, or to the point when one is given. */
	public void applyToPanel(ChildElement element, PreviewPanel preview, org.jogamp.vecmath.Point3d at) {
		showElement(element, preview, at);
	}

	/** Shows the layer in the 3D view, as {@link #showElement(Config3, org.jogamp.vecmath.Point3d, boolean, boolean)}. */
	public void showLayer(CloudLayer layer, org.jogamp.vecmath.Point3d at, boolean select, boolean localScale) {
		showElement(layer, at, select, localScale);
	}

	/** Turns the preview to the layer, or to the point when one is given. */
	public void showLayerOnPanel(CloudLayer layer, PreviewPanel preview, org.jogamp.vecmath.Point3d at) {
		showElement(layer, preview, at);
	}

	/** Whether a top (plane) view of the scene is registered. */
	public boolean hasPlaneView() {
		return !getViews(ViewType.TOP_VIEW).isEmpty();
	}

	/** The session, whose settings keep the display names of the layer kinds under their keys. */
	public static AppState getRegistry() {
		return getInstance();
	}

	/** Opens the element in the project editor: a tree element's properties, else a data item's attributes. */
	public void edit(Config3 config, Window owner, boolean undoable, EditMode mode) {
		// A null owner means the dialog opens over the main frame.
		Window parent = owner != null ? owner : getMainFrame();
		// Child elements are checked first. A config that is neither kind is not opened.
		if (config instanceof ChildElement element) {
			getProjectEditor().editChildElement(element, parent);
		} else if (config instanceof DataItem item) {
			getProjectEditor().editDataItem(item, parent);
		}
	}

	/** The progress bar of the main frame: the first progress panel in it; null while there is none. */
	public ProgressPanel getProgressPanel() {
		JFrame frame = getMainFrame();
		return frame != null ? findProgressPanel(frame.getContentPane()) : null;
	}

	private static ProgressPanel findProgressPanel(java.awt.Container container) {
		// The search is depth first, in component order. The first panel found is returned.
		for (java.awt.Component c : container.getComponents()) {
			if (c instanceof ProgressPanel panel) {
				return panel;
			}
			if (c instanceof java.awt.Container inner) {
				ProgressPanel found = findProgressPanel(inner);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
