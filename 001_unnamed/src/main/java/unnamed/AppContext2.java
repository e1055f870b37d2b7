package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import keymap.KeyCombo;
import keymap.ModifierMask;
import options.OptionValue;

/** How the views move under the mouse (zoom and rotation speed and direction) and what of the window is shown. */
public class AppContext2 extends AppContext implements DialogHost {

	private static final String ZOOM_SPEED = "zoomSpeed";
	private static final String ZOOM_INVERTED = "zoomInverted";
	private static final String ROTATION_SPEED = "rotationSpeed";
	private static final String ROTATION_MODE = "rotationMode";
	private static final String SIDEBAR = "sidebarVisible";
	private static final String TOOLBAR = "toolbarVisible";
	private static final String LEVEL = "level";

	/**
	 * Every instance and the static members share this one preferences node, so the values stay
	 * the same for as long as the user's preferences keep them.
	 */
	private static final Preferences prefs = Preferences.userNodeForPackage(AppContext2.class).node("navigation");

	private final Presenter2 sublistPresenter = new Presenter2();

	protected AppContext2() {
	}

	private Updater updater;

	/** Moves the downloaded data when its folder changes; made for the download folder of the settings. */
	public synchronized Updater getUpdater() {
		// The download folder is read only on the first call. Later calls return the same Updater
		// even if the setting changes after that.
		if (updater == null) {
			updater = new Updater(AppConfig.getInstance().getDownloadPath(), getVersion());
		}
		return updater;
	}

	public Presenter2 getSublistPresenter() {
		return sublistPresenter;
	}

	/** The view model of the main window registered with the application, or null before one is. */
	public Context2 getBaseApp() {
		List<Object> parts = getRegistered();
		// The loop searches from the end, so when more than one Context2 is registered, the one
		// registered last is returned.
		for (int i = parts.size() - 1; i >= 0; i--) {
			if (parts.get(i) instanceof Context2 model) {
				return model;
			}
		}
		return null;
	}

	/** The points of view registered with the application, in the order they came. */
	public List<PovPresenter> getPresenters() {
		List<PovPresenter> presenters = new java.util.ArrayList<>();
		for (Object part : getRegistered()) {
			if (part instanceof PovPresenter presenter) {
				presenters.add(presenter);
			}
		}
		return presenters;
	}

	/** The application's one context, the one the start installed. */
	public static AppContext2 getInstance() {
		// This throws ClassCastException if the installed state is not an AppContext2.
		return (AppContext2) AppState.getInstance();
	}

	public static AppContext2 current() {
		return getInstance();
	}

	private static final String RADIUS = "colour.radius";
	private static final String STRENGTH = "colour.strength";
	private static final String THRESHOLD = "colour.threshold";
	private static final String ITERATIONS = "colour.iterations";
	private static final String VALUE = "colour.value";
	private static final String ENABLED = "colour.enabled";

	private final PropertyMap settings = new PropertyMap();

	/** The colour adjustment settings: the numbers below, by name. */
	public PropertyMap getSettings() {
		// The same map is refilled and returned on every call. A caller that keeps it sees the
		// values of the latest call.
		settings.put(RADIUS, getRadius());
		settings.put(STRENGTH, getStrength());
		settings.put(THRESHOLD, getThreshold());
		settings.put(ITERATIONS, getIterations());
		settings.put(VALUE, (double) getValue());
		settings.put(ENABLED, isEnabled());
		return settings;
	}

	/**
	 * Pass false to set several values and then repaint only once.
	 */
	private void changed(boolean notify) {
		if (notify) {
			AppContext.getInstance().repaintViews();
		}
	}

	public int getRadius() {
		return prefs.getInt(RADIUS, 3);
	}

	public void setRadius(int radius, boolean notify) {
		prefs.putInt(RADIUS, radius);
		changed(notify);
	}

	public int getStrength() {
		return prefs.getInt(STRENGTH, 50);
	}

	public void setStrength(int strength, boolean notify) {
		prefs.putInt(STRENGTH, strength);
		changed(notify);
	}

	public int getThreshold() {
		return prefs.getInt(THRESHOLD, 10);
	}

	public void setThreshold(int threshold, boolean notify) {
		prefs.putInt(THRESHOLD, threshold);
		changed(notify);
	}

	public int getIterations() {
		return prefs.getInt(ITERATIONS, 1);
	}

	public void setIterations(int iterations, boolean notify) {
		prefs.putInt(ITERATIONS, iterations);
		changed(notify);
	}

	/** The strength as a factor: percent over 100. */
	public double getFactor() {
		// For example, a strength of 50 gives 0.5 and a strength of 150 gives 1.5.
		return getStrength() / 100.0;
	}

	/** The adjustment value, from 0 to 1. */
	public float getValue() {
		return prefs.getFloat(VALUE, 0.5f);
	}

	public void setValue(float value, boolean notify) {
		prefs.putFloat(VALUE, value);
		changed(notify);
	}

	public void applyValue(double value, boolean notify) {
		setValue((float) value, notify);
	}

	public boolean isEnabled() {
		return prefs.getBoolean(ENABLED, false);
	}

	/** Switches the adjustment on (1) or off (0). */
	public void setEnabled(int enabled, boolean notify) {
		// Any value other than zero switches it on, so 2 or -1 count as on.
		prefs.putBoolean(ENABLED, enabled != 0);
		changed(notify);
	}

	/** The value of the setting, or null. */
	public Object getValue(String key) {
		// This reads the session properties of AppState, not the preferences node that getValue()
		// reads.
		return AppState.getInstance().getProperties().get(key);
	}

	/** The folder the navigation settings are kept under in the user's preferences. */
	public String getPath() {
		return prefs.absolutePath();
	}

	public static Messages getCategory() {
		return new Messages("settings.mouse.2d");
	}

	/** The mouse buttons that move the 2D views (getOptions() is AppContext's display options). */
	public static List<OptionValue> getButtonOptions() {
		// The buttons are stored under "panButton" and "rotateButton". When nothing is stored,
		// button 1 pans and button 3 rotates.
		return List.of(button("settings.mouse.2d.pan", "panButton", MouseEvent.BUTTON1),
				button("settings.mouse.2d.rotate", "rotateButton", MouseEvent.BUTTON3));
	}

	private static List<KeyCombo> keyCombos;

	/** The mouse buttons that pan and rotate the 2D views, as key combos. */
	public static synchronized List<KeyCombo> getKeyCombos() {
		// The list is built once, on the first call. List.of makes it unchangeable, so all callers
		// can share it.
		if (keyCombos == null) {
			keyCombos = List.of(
					new KeyCombo(OptionKey.PAN_2D, new Messages("settings.mouse.2d.pan"),
							new ModifierMask(InputEvent.BUTTON1_DOWN_MASK)),
					new KeyCombo(OptionKey.ROTATE_2D, new Messages("settings.mouse.2d.rotate"),
							new ModifierMask(InputEvent.BUTTON3_DOWN_MASK)));
		}
		return keyCombos;
	}

	/** Hands the 3D zoom speed to the session's views. */
	public void setZoomSpeed3D(int speed) {
		AppState.getInstance().setZoomSpeed3D(speed);
	}

	public void setZoomInverted3D(boolean inverted) {
		AppState.getInstance().setZoomInverted3D(inverted);
	}

	private static OptionValue button(String name, String key, int fallback) {
		// The getter reads the preferences on every call, so a stored change shows at once.
		return new OptionValue(name, key, () -> prefs.getInt(key, fallback), b -> prefs.putInt(key, b));
	}

	public static JFrame getFrame() {
		return AppContext.getInstance().getMainFrame();
	}

	public static int getZoomSpeed() {
		return prefs.getInt(ZOOM_SPEED, 10);
	}

	public static void setZoomSpeed(int speed) {
		prefs.putInt(ZOOM_SPEED, speed);
	}

	public static boolean isZoomInverted() {
		return prefs.getBoolean(ZOOM_INVERTED, false);
	}

	public static void setZoomInverted(boolean inverted) {
		prefs.putBoolean(ZOOM_INVERTED, inverted);
	}

	/** Degrees per mouse step; negative turns the other way. */
	public static int getRotationSpeed() {
		return prefs.getInt(ROTATION_SPEED, 5);
	}

	public static void setRotationSpeed(int degrees) {
		prefs.putInt(ROTATION_SPEED, degrees);
	}

	public static RotationMode getRotationMode() {
		try {
			// A stored name that is not a RotationMode constant gives MANUAL instead of an
			// exception.
			return RotationMode.valueOf(prefs.get(ROTATION_MODE, RotationMode.MANUAL.name()));
		} catch (IllegalArgumentException e) {
			return RotationMode.MANUAL;
		}
	}

	public static void setRotationMode(RotationMode mode) {
		prefs.put(ROTATION_MODE, mode.name());
	}

	public static boolean isSidebarVisible() {
		return prefs.getBoolean(SIDEBAR, true);
	}

	public static void setSidebarVisible(boolean visible) {
		prefs.putBoolean(SIDEBAR, visible);
		// Unlike the zoom and rotation setters, this one repaints at once, because the layout of
		// the window changes.
		AppContext.getInstance().repaintViews();
	}

	public static boolean isToolbarVisible() {
		return prefs.getBoolean(TOOLBAR, true);
	}

	public static void toggleToolbar() {
		// The visible state defaults to true, so the first toggle on a fresh preferences node
		// hides the toolbar.
		prefs.putBoolean(TOOLBAR, !isToolbarVisible());
		AppContext.getInstance().repaintViews();
	}

	public static int getLevel() {
		return prefs.getInt(LEVEL, 0);
	}

	public static void setLevel(int level) {
		prefs.putInt(LEVEL, level);
	}

	private EditorCore editorCore;

	/** The editor options of the main window, made for it on first use. */
	public synchronized EditorCore getEditorCore() {
		if (editorCore == null) {
			// The frame is taken on the first call only. The same EditorCore is returned after
			// that.
			editorCore = new EditorCore(getFrame());
		}
		return editorCore;
	}

	/** The model views registered with the application, in the order they came. */
	public static List<ModelViewPanel2> getSelection() {
		List<ModelViewPanel2> views = new java.util.ArrayList<>();
		for (Object part : AppState.getInstance().getRegistered()) {
			if (part instanceof ModelViewPanel2 view) {
				views.add(view);
			}
		}
		return views;
	}

	/** The model view at the index, or null. */
	public static ModelViewPanel2 getModelView(int index) {
		List<ModelViewPanel2> views = getSelection();
		// An index out of range, negative included, gives null instead of an exception. The list
		// is built again on each call.
		return index >= 0 && index < views.size() ? views.get(index) : null;
	}

	/** Shows the message with its details below it, titled, over the parent. */
	public void showMessage(java.awt.Component parent, Messages title, Messages message, String details) {
		// When details is null or empty, only the message is shown.
		String text = details == null || details.isEmpty() ? String.valueOf(message) : message + "\n" + details;
		javax.swing.JOptionPane.showMessageDialog(parent, text, String.valueOf(title),
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	/** The text shown for a path: the full, normalized path; empty for none. */
	public String resolvePath(java.nio.file.Path path) {
		// A relative path is resolved against the working directory of the process.
		return path == null ? "" : path.toAbsolutePath().normalize().toString();
	}

	/** The settings tables take from the session, such as whether grids are shown. */
	public PropertyMap getTableOptions() {
		return getProperties();
	}

	private ViewManager viewManager;

	/** The view the user works in: the active one of the registered presenters, or null. */
	public PovPresenter getActivePresenter() {
		// When several presenters report themselves active, the one registered first wins.
		for (PovPresenter presenter : getPresenters()) {
			if (presenter.isActiveView()) {
				return presenter;
			}
		}
		return null;
	}

	/** The dockable views of the application. */
	public synchronized ViewManager getViewManager() {
		if (viewManager == null) {
			viewManager = new ViewManager(this);
		}
		return viewManager;
	}

	/** The window the application's dialogs belong to. */
	public java.awt.Window getOwner() {
		return getMainFrame();
	}
}
