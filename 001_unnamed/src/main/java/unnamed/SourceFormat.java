package unnamed;

/** The point cloud file formats the program reads, each with its file extension. */
public enum SourceFormat implements CloudSource {
	XYZ("xyz", "XYZ"),
	PTS("pts", "PTS"),
	PTX("ptx", "PTX"),
	E57("e57", "E57"),
	MSZ("msz", "MSZ"),
	/**
	 * MSZ and MSZ2 share an extension, so matches is true for both on the same key.
	 */
	MSZ2("msz", "MSZ (2)"),
	VSZ("vsz", "VSZ"),
	MSO("mso", "MSO");

	private final String extension;
	private final String displayName;

	SourceFormat(String extension, String displayName) {
		this.extension = extension;
		this.displayName = displayName;
	}

	/**
	 * Builds a new filter on each call.
	 */
	public ExtensionFilter getFilter() {
		return new ExtensionFilter(displayName, extension);
	}

	public String displayName() {
		return displayName;
	}

	/** Whether the key names this format's file extension. */
	public boolean matches(FormatKey key) {
		return key != null && extension.equalsIgnoreCase(key.getExtension());
	}
}
