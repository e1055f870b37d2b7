package unnamed;

/** How the program runs: the touch screen version offers no settings. */
public final class AppMode {
	private static final AppMode INSTANCE = new AppMode();

	private AppMode() {
	}

	public static AppMode getInstance() {
		return INSTANCE;
	}

	public boolean isSettingsHidden() {
		// Settings are hidden exactly while the touch screen format is enabled.
		return ExportFormat.TOUCH_SCREEN.isEnabled();
	}
}
