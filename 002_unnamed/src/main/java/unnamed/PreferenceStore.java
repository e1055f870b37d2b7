/*
 * Keeps one share mode per account in first-put order; an account counts as allowed once it has
 * been put, and an unknown account reads as the UNDEFINED mode's name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreferenceStore {
	private final Map<String, String> shareModes = new LinkedHashMap<>();

	public void put(String account, String shareMode) {
		// Putting an account again replaces its mode but keeps its place in getItems.
		shareModes.put(account, shareMode);
	}

	public List<String> getItems() {
		return new ArrayList<>(shareModes.keySet());
	}

	public boolean isAllowed(String account) {
		return account != null && shareModes.containsKey(account);
	}

	public String getShareMode(String account) {
		return shareModes.getOrDefault(account, ShareMode.UNDEFINED.name());
	}
}
