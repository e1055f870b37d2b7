package unnamed;

/** The branch a tree selection dialog opens on, given by its path. */
public class TreeSelection {
	private final String path;

	public TreeSelection(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
