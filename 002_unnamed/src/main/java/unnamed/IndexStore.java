package unnamed;

/** The item that holds a project's item tree. */
public class IndexStore implements Item {
	/**
	 * Fixed at construction; the store never changes its root.
	 */
	private final Path root;

	public IndexStore(Path root) {
		this.root = root;
	}

	public Path getRoot() {
		return root;
	}
}
