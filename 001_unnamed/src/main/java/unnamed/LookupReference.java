package unnamed;

/** Where an item stands in a tree table: the node that shows it. */
public class LookupReference {
	/**
	 * Fixed at construction; showing the item in another node needs a new reference.
	 */
	private final TreeTableNodeData node;

	public LookupReference(TreeTableNodeData node) {
		this.node = node;
	}

	public TreeTableNodeData getNode() {
		return node;
	}
}
