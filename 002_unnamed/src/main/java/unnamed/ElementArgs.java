/*
 * Ordered key and value pairs; duplicate keys are kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElementArgs {
	private final List<Map.Entry<String, String>> entries = new ArrayList<>();

	public void addEntry(String key, String value) {
		// Map.entry rejects null, so a null value becomes an empty string; a null key throws.
		entries.add(Map.entry(key, value == null ? "" : value));
	}

	public List<Map.Entry<String, String>> getEntries() {
		return entries;
	}

	public void clear() {
		entries.clear();
	}
}
