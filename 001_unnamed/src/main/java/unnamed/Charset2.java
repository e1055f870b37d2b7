package unnamed;

/** The special folders a project keeps its elements in. */
public enum Charset2 {
	NULL, AutoloadFiles, DacElements, ImportedFiles, RecycleBin, Subscriptions, ValidationProcess;

	public String getKind() {
		return name();
	}

	public int getCode() {
		return ordinal();
	}

	/** Whether the element is this folder: its text is the folder's name. */
	public boolean isMatch(Object element) {
		return element != null && name().equalsIgnoreCase(String.valueOf(element));
	}
}
