/*
 * Keeps its own copy of a list of entries and tells whether a key matches one of them, ignoring
 * case.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProjectSecurity {
	private final List<String> entries = new ArrayList<>();

	public ProjectSecurity(List<String> entries) {
		this.entries.addAll(entries);
	}

	/**
	 * This is the internal list itself, so changes made through it change what allows accepts.
	 */
	public List<String> getEntries() {
		return entries;
	}

	public boolean allows(String key) {
		if (key == null) {
			return false;
		}
		// Entries must not be null: a null entry throws here, before any later entry is compared.
		for (String entry : entries) {
			if (entry.equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}
}
