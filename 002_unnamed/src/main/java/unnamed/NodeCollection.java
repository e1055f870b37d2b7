package unnamed;

/** The content of the node under which a tagged file keeps its items. */
public class NodeCollection {
	private TreeNode2 node;

	public TreeNode2 getNode() {
		return node;
	}

	/**
	 * Package-private; the node stays null until it is set.
	 */
	void setNode(TreeNode2 node) {
		this.node = node;
	}
}
