package unnamed;

/** The special folder an element lies in. */
public class FolderContext {
	private final Charset2 folder;

	public FolderContext(Charset2 folder) {
		// Null becomes Charset2.NULL, so getFolder and getKind never meet null.
		this.folder = folder == null ? Charset2.NULL : folder;
	}

	public Charset2 getFolder() {
		return folder;
	}

	/** The code of the folder, as {@link Charset2#getCode()}. */
	public int getKind() {
		return folder.getCode();
	}
}
