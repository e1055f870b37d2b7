package unnamed;

public enum FileStatus {
	LocFileNotFound(0),
	LocFileEmpty(0),
	IMGFolderNotFound(1),
	MissingImages(2),
	NoColoredImages(3),
	EmptyImages(3);

	/**
	 * Shared by every status and null until markers(Marker[]) is called.
	 */
	private static Marker[] markers;

	private final int index;

	FileStatus(int index) {
		this.index = index;
	}

	/** The report column of this status; statuses of the same column exclude each other. */
	public int index() {
		return index;
	}

	public static Marker[] markers() {
		return markers;
	}

	public static void markers(Marker[] value) {
		markers = value;
	}
}
