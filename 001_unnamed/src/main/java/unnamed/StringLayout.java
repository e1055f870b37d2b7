package unnamed;

/** The layout of the string tables that is in force; none unless one is set. */
public final class StringLayout {
	private static String[] layout;

	private StringLayout() {
	}

	public static String[] getLayout() {
		return layout;
	}

	/**
	 * Keeps the array passed in, not a copy; null clears the layout.
	 */
	public static void setLayout(String[] layout) {
		StringLayout.layout = layout;
	}
}
