package unnamed;

/** The content of the node under which a tagged file keeps its index entries. */
public class IndexNode {
	private TreeNode2 node;

	public TreeNode2 getNode() {
		return node;
	}

	/**
	 * Package-private, so only classes in this package attach the node.
	 */
	void setNode(TreeNode2 node) {
		this.node = node;
	}
}
