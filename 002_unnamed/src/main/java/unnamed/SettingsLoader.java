/*
 * Keeps export setting strings in a user preferences node under index keys "0", "1" and on,
 * caching the last list loaded or saved.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class SettingsLoader {
	private static final Preferences node = Preferences.userNodeForPackage(SettingsLoader.class).node("export");
	private static final List<String> values = new ArrayList<>();

	private SettingsLoader() {
	}

	public static synchronized List<String> load() {
		values.clear();
		try {
			int count = 0;
			for (String key : node.keys()) {
				// The count is one past the highest key, so keys 0 and 2 give [v0, null, v2]; a
				// non-numeric key throws.
				count = Math.max(count, Integer.parseInt(key) + 1);
			}
			for (int i = 0; i < count; i++) {
				values.add(node.get(String.valueOf(i), null));
			}
		} catch (BackingStoreException e) {
			Log2.logger.warn("Cannot read export settings: " + e.getMessage());
		}
		return new ArrayList<>(values);
	}

	public static synchronized void save(String[] settings) {
		try {
			// Clearing first drops keys past the new length; null entries are not stored and load
			// back as null.
			node.clear();
			for (int i = 0; i < settings.length; i++) {
				if (settings[i] != null) {
					node.put(String.valueOf(i), settings[i]);
				}
			}
			node.flush();
			values.clear();
			values.addAll(Arrays.asList(settings));
		} catch (BackingStoreException e) {
			Log2.logger.warn("Cannot store export settings: " + e.getMessage());
		}
	}
}
