/*
 * Reads the user's stored settings from the Preferences node of this class's package, through one
 * shared instance made when the class loads; each getter reads the node anew on every call and
 * gives a default for an unset key.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

public final class AppSettings {
	private static final AppSettings INSTANCE = new AppSettings();
	static final int DEFAULT_ICON_SIZE = 16;

	private final Preferences preferences = Preferences.userNodeForPackage(AppSettings.class);

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	public static AppSettings instance() {
		return INSTANCE;
	}

	public static int getIconSize() {
		return INSTANCE.preferences.getInt("iconSize", DEFAULT_ICON_SIZE);
	}

	public Path getOutputDir() {
		return Paths.get(preferences.get("outputDir", System.getProperty("user.home")));
	}

	public String getUser() {
		// Null while no user has been stored.
		return preferences.get("user", null);
	}
}
