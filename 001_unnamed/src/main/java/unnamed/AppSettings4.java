/*
 * Keeps process-wide switches in volatile static fields, so every thread sees the latest value,
 * and per-instance items in a map that keeps insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppSettings4 {
	private static volatile boolean passwordEnabled;
	private static volatile boolean enabled = true;

	private final Map<String, Object> items = new LinkedHashMap<>();

	public static boolean isPasswordEnabled() {
		return passwordEnabled;
	}

	public static void setPasswordEnabled(boolean value) {
		passwordEnabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isSupportedVersion() {
		return false;
	}

	/**
	 * A second put under the same key replaces the earlier item.
	 */
	public void putItem(String key, Object item) {
		items.put(key, item);
	}

	@SuppressWarnings("unchecked")
	public <T> T getItem(String key) {
		// The cast is unchecked: a wrong T fails only where the caller uses the value; null for an
		// unknown key.
		return (T) items.get(key);
	}
}
