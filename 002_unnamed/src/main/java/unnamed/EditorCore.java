package unnamed;

import javax.swing.JFrame;

/** The options of the editor: its mode (a set of bit flags) and the option switch, and the window it works in. */
public class EditorCore {

	private final JFrame frame;
	private volatile int mode;
	private volatile boolean optionEnabled;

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

	public boolean isReadOnly() {
		return AppState.getInstance().isReadOnly();
	}

	public boolean isBusy() {
		return AppState.getInstance().isLoading();
	}

	public boolean isSelectionEnabled() {
		return AppState.getInstance().isEnabled();
	}

	/** Switches to the mode; the reason goes to the log. */
	public void requestMode(int mode, String reason) {
		Log.logger.debug("mode " + mode + ": " + reason);
		setMode(mode);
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
		if (frame != null) {
			frame.repaint();
		}
	}

	public void refreshState() {
		refreshUi();
	}

	/** The colour adjustment and navigation settings the editor's panels change. */
	public AppContext2 getAppContext() {
		return AppContext2.getInstance();
	}
}
