package unnamed;

/** The content of the root of a tag tree, which holds the item collection and the index below the root. */
public class TagTreeRoot {

	/** The item collection of the tree, made on first use. */
	public static NodeCollection rootOf(TreeNode2 tree) {
		// The first child holding a collection wins. Only when none exists is one made and
		// attached, so repeated calls return the same collection.
		for (TreeNode2 child : tree.getChildren()) {
			if (child.getContent() instanceof NodeCollection) {
				return (NodeCollection) child.getContent();
			}
		}
		NodeCollection collection = new NodeCollection();
		TreeNode2 node = new TreeNode2(tree, collection);
		// Content and node point at each other before the node joins the tree.
		collection.setNode(node);
		tree.addChild(node);
		return collection;
	}

	/** The index node of the tree, made on first use. */
	public static TreeNode2 indexOf(TreeNode2 tree) {
		// Returns the tree node, not the index content. It is made and attached only when missing.
		for (TreeNode2 child : tree.getChildren()) {
			if (child.getContent() instanceof IndexNode) {
				return child;
			}
		}
		IndexNode content = new IndexNode();
		TreeNode2 node = new TreeNode2(tree, content);
		content.setNode(node);
		tree.addChild(node);
		return node;
	}
}
