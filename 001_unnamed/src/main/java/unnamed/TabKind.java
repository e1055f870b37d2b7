/*
 * Names the tabs in declaration order, each with a display title and an icon name.
 */
package unnamed;

import javax.swing.Icon;

public enum TabKind {
	GENERAL("General", "general"),
	SHARING("Sharing", "sharing"),
	BINDINGS("Bindings", "bindings"),
	INTERFACE("Interface", "interface"),
	SYSTEM("System", "system");

	private final String title;
	private final String iconName;

	TabKind(String title, String iconName) {
		this.title = title;
		this.iconName = iconName;
	}

	public String getTitle() {
		return title;
	}

	/** The icon shown on the tab (the dialogs pass it in the icon place). */
	public Icon getTip() {
		return getIcon();
	}

	public String getIconName() {
		return iconName;
	}

	public Icon getIcon() {
		return null;
	}

	public static TabKind fromIndex(int index) {
		TabKind[] kinds = values();
		// Maps a tab position to its constant by declaration order: 0 gives GENERAL, 4 gives
		// SYSTEM, and any index outside 0..4 gives null.
		return index >= 0 && index < kinds.length ? kinds[index] : null;
	}
}
