package unnamed;

import javax.swing.JFrame;

/** The options of the editor: its mode (a set of bit flags) and the option switch, and the window it works in. */
public class EditorCore {

	private final JFrame frame;
	/**
	 * Volatile: set and read from different threads without locking.
	 */
	private volatile int mode;
	private volatile boolean optionEnabled;
	private volatile int cursorMode;
	private Presenter presenter;

	public EditorCore(JFrame frame) {
		this.frame = frame;
	}

	public static Preferences[] getPreferences() {
		return Preferences.getPreferences();
	}

	public JFrame getFrame() {
		return frame;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isOptionEnabled() {
		return optionEnabled;
	}

	public void setOptionEnabled(boolean enabled) {
		this.optionEnabled = enabled;
	}

	/**
	 * These read the shared application state on each call; nothing is kept here.
	 */
	public boolean isReadOnly() {
		return AppState.getInstance().isReadOnly();
	}

	public boolean isBusy() {
		return AppState.getInstance().isLoading();
	}

	public boolean isSelectionEnabled() {
		return AppState.getInstance().isSessionEnabled();
	}

	/** Switches to the mode; the reason goes to the log. True once switched. */
	public boolean requestMode(int mode, String reason) {
		// The mode is always switched and true always returned; nothing is checked first.
		Log.logger.debug("mode " + mode + ": " + reason);
		setMode(mode);
		return true;
	}

	/** What a click in the editor's view does now. */
	public int getCursorMode() {
		return cursorMode;
	}

	public void setCursorMode(int cursorMode) {
		this.cursorMode = cursorMode;
		// Each change repaints the window so it shows the new cursor mode.
		refreshUi();
	}

	/** The element the editor works on now, if any. */
	public Node2 getActiveNode() {
		return Engine.getActive();
	}

	public void fireEvent(EventType2 type, Object data) {
		AppContext.getInstance().fireEvent(type, data);
	}

	/** Reads the settings again. */
	public void reloadSettings() {
		AppServices.getInstance().reload();
	}

	/** Redraws the editor's window. */
	public void refreshUi() {
		// Without a frame nothing is redrawn.
		if (frame != null) {
			frame.repaint();
		}
	}

	public void refreshState() {
		refreshUi();
	}

	/** The panel that presents the editor's entity, made on first use. */
	public synchronized Presenter getPresenter() {
		// Synchronized so concurrent first calls still make a single presenter.
		if (presenter == null) {
			presenter = new Presenter(AppState.getInstance(), frame);
		}
		return presenter;
	}

	public AppConfig getSettings() {
		// The same object as getConfig.
		return getConfig();
	}

	/** The settings of the program the editor runs in. */
	public AppConfig getConfig() {
		return AppConfig.getInstance();
	}

	/** The application context whose listeners hear the editor's events. */
	public AppContext getEvents() {
		return AppContext.getInstance();
	}

	/** The colour adjustment and navigation settings the editor's panels change. */
	public AppContext2 getAppContext() {
		return AppContext2.getInstance();
	}

	private static Context2 viewModel() {
		return AppContext.getInstance().getViewModel();
	}

	/** Hands the event to the main window's view model. */
	public void handleEvent(EventType2 type, Object data) {
		viewModel().register(type, data);
	}

	public boolean isExtraModeEnabled() {
		return viewModel().isGridEnabled();
	}

	/** The detail level of the main window's view model, as a tier (the highest level counts as the highest tier). */
	public DetailTier getDetailTier() {
		DetailLevel level = viewModel().getDetailLevel();
		DetailTier[] tiers = DetailTier.values();
		// A null level gives the highest tier and higher levels are clamped: with three tiers,
		// level ordinal 5 gives tiers[2].
		return level == null ? tiers[tiers.length - 1] : tiers[Math.min(level.ordinal(), tiers.length - 1)];
	}

	/** Whether the model view of the main window is docked. */
	public boolean getDisplayMode() {
		return viewModel().isDocked();
	}

	/** Redraws the editor's window, as {@link #refreshUi()}. */
	public void refresh() {
		refreshUi();
	}
}
