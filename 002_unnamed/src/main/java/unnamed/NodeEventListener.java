package unnamed;

/** Told when a node is removed, closed or deleted, and of the stages of work on it. */
public interface NodeEventListener {
	void onNodeRemoved(NodeEvent e);

	void onNodeClosed(NodeEvent e);

	void onNodeDeleted(NodeEvent e);

	/**
	 * These four report stages of work on the node, not its removal.
	 */
	void onIdle(NodeEvent e);

	void onBegin(NodeEvent e);

	void onEnd(NodeEvent e);

	void onReset(NodeEvent e);
}
