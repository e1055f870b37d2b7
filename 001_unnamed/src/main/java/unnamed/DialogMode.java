package unnamed;

/** How a dialog is opened: modeless, for an import or export, or as a file chooser of some kind. */
public enum DialogMode {
	/**
	 * The declared order fixes each ordinal, so reordering changes any ordinals held elsewhere.
	 */
	FREE, IMPORT, EXPORT, OPEN_ONE, OPEN_MULTIPLE, SAVE_ONE;

	private static String probe = "";
	private static int[] ordinals = new int[0];

	public static String probe() {
		return probe;
	}

	public static void setProbe(String value) {
		probe = value;
	}

	public static int[] getOrdinals() {
		return ordinals;
	}

	public static void setOrdinals(int[] value) {
		ordinals = value;
	}
}
