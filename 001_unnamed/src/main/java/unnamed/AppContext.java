package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running application: the parts that register with it (windows, views, listeners, key handlers) and the
 * events it hands to them. There is one, made when first asked for.
 */
public class AppContext {

	/** Gets the application events fired with {@link #fireEvent}. */
	public interface EventListener {
		void onEvent(EventType2 type, Object data);
	}

	/** Finds the program's images by group (a folder) and name. */
	public static final class Resources {

		public String lookup(Object group, String name) {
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

		private volatile String current;

		public void showMessage(String message) {
			current = message;
			Log.logger.info(message);
		}

		/** Takes the message off, when it is still the one shown. */
		public void hideMessage(String message) {
			if (current != null && current.equals(message)) {
				current = null;
			}
		}

		public String getCurrentMessage() {
			return current;
		}
	}

	public static volatile boolean debug;
	public static volatile Set<Object> enabledTypes;

	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private final List<Object> listeners = new CopyOnWriteArrayList<>();
	private final List<Window> windows = new CopyOnWriteArrayList<>();
	private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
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

	protected AppContext() {
	}

	public static AppContext getInstance() {
		return AppState.getInstance();
	}

	public static AppContext current() {
		return getInstance();
	}

	public static AppContext instance() {
		return getInstance();
	}

	public static AppContext getCurrent() {
		return getInstance();
	}

	/** The registry that dialogs, views and buses register with: the application itself. */
	public static AppContext dialogs() {
		return getInstance();
	}

	public static AppContext registry() {
		return getInstance();
	}

	public static AppContext getRegistry() {
		return getInstance();
	}

	public static AppContext getBus() {
		return getInstance();
	}

	public static AppContext getEventBus() {
		return getInstance();
	}

	public static AppContext getKeyDispatcher() {
		return getInstance();
	}

	/** The scene events go to: the application. */
	public static AppContext currentScene() {
		return getInstance();
	}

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
		if (GraphicsEnvironment.isHeadless()) {
			Log.logger.warn(title + ": " + question);
			return false;
		}
		int[] answer = new int[1];
		Runnable ask = () -> answer[0] = JOptionPane.showConfirmDialog(getParentWindow(), String.valueOf(question),
				String.valueOf(title), JOptionPane.YES_NO_OPTION, dialogType(severity));
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				ask.run();
			} else {
				SwingUtilities.invokeAndWait(ask);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} catch (InvocationTargetException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
		return answer[0] == JOptionPane.YES_OPTION;
	}

	/** Shows the lines of a report (name: value) under its description. */
	public void showReport(Messages title, Messages description, List<Map.Entry<String, String>> entries) {
		StringBuilder sb = new StringBuilder(String.valueOf(description));
		for (Map.Entry<String, String> e : entries) {
			sb.append(System.lineSeparator()).append(e.getKey()).append(": ").append(e.getValue());
		}
		showMessageDialog(sb, title, JOptionPane.INFORMATION_MESSAGE, null);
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
			if (o instanceof Component && ((Component) o).isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Shows the message in a dialog over the active window; without a screen it goes to the log. */
	protected void showMessageDialog(Object message, Object title, int type, Icon icon) {
		String text = String.valueOf(message);
		if (GraphicsEnvironment.isHeadless()) {
			Log.logger.warn(title + ": " + text);
			return;
		}
		Runnable show = () -> JOptionPane.showMessageDialog(getParentWindow(), text, String.valueOf(title), type, icon);
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(show);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	static int dialogType(Severity severity) {
		if (severity == null) {
			return JOptionPane.PLAIN_MESSAGE;
		}
		switch (severity) {
		case ERROR:
			return JOptionPane.ERROR_MESSAGE;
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
		showMessageDialog(message, title, dialogType(AppState.severityOfLevel(level)), icon);
	}

	public void showErrorDialog(Messages message, Messages title, Severity severity, Icon icon) {
		showMessageDialog(message, title, dialogType(severity), icon);
	}

	public void register(Object part) {
		if (part != null && !registered.contains(part)) {
			registered.add(part);
		}
	}

	public void unregister(Object part) {
		registered.remove(part);
	}

	public List<Object> getRegistered() {
		return new ArrayList<>(registered);
	}

	public List<Object> getListeners() {
		return new ArrayList<>(listeners);
	}

	public void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public void addObserver(Object observer) {
		addListener(observer);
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
			if (l instanceof EventListener) {
				((EventListener) l).onEvent(type, data);
			}
		}
	}

	public void addWindow(Window window) {
		if (!windows.contains(window)) {
			windows.add(window);
		}
	}

	public void removeWindow(Window window) {
		windows.remove(window);
	}

	/** The main frame: the first registered frame, else the first frame on screen. */
	public JFrame getMainFrame() {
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

	public JFrame getFrame() {
		return getMainFrame();
	}

	/** The window dialogs are shown over: the active one, else the main frame. */
	public Window getParentWindow() {
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		return active != null ? active : getMainFrame();
	}

	/** Repaints every registered window and view. */
	public void repaintViews() {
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
		if (handler == null || keyHandlers.contains(handler)) {
			return;
		}
		keyHandlers.add(handler);
		if (!keyDispatcherInstalled) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
			keyDispatcherInstalled = true;
		}
	}

	public synchronized void removeKeyHandler(KeyHandler handler) {
		keyHandlers.remove(handler);
		if (keyHandlers.isEmpty() && keyDispatcherInstalled) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
			keyDispatcherInstalled = false;
		}
	}

	private boolean dispatchKey(KeyEvent e) {
		if (e.getID() != KeyEvent.KEY_PRESSED) {
			return false;
		}
		for (int i = keyHandlers.size() - 1; i >= 0; i--) {
			KeyHandler h = keyHandlers.get(i);
			if (h instanceof Component && !isInActiveWindow((Component) h)) {
				continue;
			}
			if (h.handleKey(e)) {
				e.consume();
				return true;
			}
		}
		return false;
	}

	private static boolean isInActiveWindow(Component c) {
		Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		return w != null && w.isActive();
	}
}
