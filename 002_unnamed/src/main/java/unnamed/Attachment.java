package unnamed;

/** The tie of a node to the container it lies in. */
public class Attachment {
	private final Node2 node;

	public Attachment(Node2 node) {
		this.node = node;
	}

	/**
	 * Clears only the node's container; the node itself is kept.
	 */
	public void detach() {
		node.setContainer(null);
	}
}
