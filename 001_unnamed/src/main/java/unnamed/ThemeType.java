/*
 * Lists the selectable look-and-feel themes. Each has a display name and the class name of its
 * look-and-feel, and a stored index can be mapped back to a theme.
 */
package unnamed;

public enum ThemeType {
	AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
	FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
	MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
	ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
	GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
	HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
	NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
	TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
	NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

	private final String displayName;
	private final String className;

	ThemeType(String displayName, String className) {
		this.displayName = displayName;
		this.className = className;
	}

	public String displayName() {
		return displayName;
	}

	public String className() {
		return className;
	}

	/**
	 * The index is the declaration position, so reordering the constants changes which theme a
	 * stored index selects.
	 */
	public int index() {
		return ordinal();
	}

	public static ThemeType ofIndex(int index) {
		ThemeType[] types = values();
		// Indices out of range, such as -1 or 9, fall back to Aluminium.
		return index >= 0 && index < types.length ? types[index] : ALUMINIUM;
	}
}
