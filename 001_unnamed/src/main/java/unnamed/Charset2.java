package unnamed;

/** The special folders a project keeps its elements in. */
public enum Charset2 {
	NULL, AutoloadFiles, DacElements, ImportedFiles, RecycleBin, Subscriptions, ValidationProcess;

	public String getKind() {
		return name();
	}

	public int getCode() {
		// The ordinal, so reordering the constants changes every code.
		return ordinal();
	}

	/** The special folder that the element is, or NULL when it is none. */
	public static Charset2 of(ChildElement element) {
		for (Charset2 folder : values()) {
			// NULL is skipped, so an element never matches it.
			if (folder != NULL && element != null && folder.isMatch(element.getName())) {
				return folder;
			}
		}
		return NULL;
	}

	/** Whether the element is this folder: its text is the folder's name. */
	public boolean isMatch(Object element) {
		// Case is ignored, so the text "recyclebin" matches RecycleBin.
		return element != null && name().equalsIgnoreCase(String.valueOf(element));
	}
}
