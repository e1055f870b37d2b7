package unnamed;

/** The value of a row of a dialog tree: the folder the row stands for. */
public class DialogNodeItem {
	private final Folder3 folder;

	public DialogNodeItem(Folder3 folder) {
		this.folder = folder;
	}

	public Folder3 getFolder() {
		return folder;
	}

	@Override
	public String toString() {
		// A row without a folder shows "null" instead of failing.
		return String.valueOf(folder);
	}
}
