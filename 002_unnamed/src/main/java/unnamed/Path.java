package unnamed;

/** A path into a project's item tree, ending at its leaf. */
public class Path {
	/**
	 * Set once by the constructor.
	 */
	private final Leaf leaf;

	public Path(Leaf leaf) {
		this.leaf = leaf;
	}

	public Leaf getLeaf() {
		return leaf;
	}
}
