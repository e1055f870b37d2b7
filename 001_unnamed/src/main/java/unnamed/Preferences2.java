package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/** The user's preferences: the projects worked on before, and the settings kept in the user's settings folder. */
public class Preferences2 {
	static final String FILE_NAME = "preferences.properties";

	/**
	 * A single shared instance, created when the class loads.
	 */
	private static final Preferences2 INSTANCE = new Preferences2();

	private final Map<String, ProjectEntry> projects = new LinkedHashMap<>();

	public static Preferences2 getInstance() {
		return INSTANCE;
	}

	/** The projects by name, in the order they were added. */
	public Map<String, ProjectEntry> getProjects() {
		// The live map: changes to it change the preferences.
		return projects;
	}

	/** Writes the context's settings to the preferences file of the user's settings folder; false when it fails. */
	public static boolean saveSettingsToFile(AppContext context) {
		Path folder = AppServices.getInstance().getConfigDirectory();
		// With no context or no settings folder, nothing is written.
		if (context == null || folder == null) {
			return false;
		}
		return saveSettings(context.getSettingsMap(), folder.resolve(FILE_NAME));
	}

	static boolean saveSettings(PropertyMap settings, Path file) {
		Properties out = new Properties();
		if (settings != null) {
			for (Map.Entry<Object, Object> e : settings.entrySet()) {
				// Null keys and values are left out, and every other value is stored as its
				// string.
				if (e.getKey() != null && e.getValue() != null) {
					out.setProperty(e.getKey().toString(), e.getValue().toString());
				}
			}
		}
		try {
			// Missing folders are created and an existing file is overwritten. Any IOException is
			// logged and gives false.
			Files.createDirectories(file.getParent());
			try (OutputStream stream = Files.newOutputStream(file)) {
				out.store(stream, null);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error("cannot save the preferences to " + file + ": " + e);
			return false;
		}
	}
}
