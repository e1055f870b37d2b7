package unnamed;

/** The root row of a selection tree table; the rows to pick from are added under it. */
public class TreeRoot {
	private final TreePathNode rootNode;

	public TreeRoot(TreePathNode rootNode) {
		this.rootNode = rootNode;
	}

	public TreePathNode getRootNode() {
		return rootNode;
	}
}
