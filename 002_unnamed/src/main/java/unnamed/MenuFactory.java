package unnamed;

import java.util.List;

public final class MenuFactory {
	private MenuFactory() {
	}

	/** Adds the entries to the menu's items. */
	public static void populate(List<MenuItem> items, List<MenuItem> entries) {
		// The entries are appended after the existing items, in order, so items must be
		// modifiable.
		items.addAll(entries);
	}

	public static SubMenuItem create(Messages title, String iconPath) {
		return new SubMenuItem(title, iconPath);
	}

	public static SubMenuItem createSubmenu(Messages title, String iconPath) {
		// Same as create: each call builds a new SubMenuItem.
		return new SubMenuItem(title, iconPath);
	}

	/** Adds the entries to the menu's items, as {@link #populate(List, List)}. */
	public static void addEntries(List<MenuItem> items, List<MenuItem> entries) {
		populate(items, entries);
	}
}
