package unnamed;

/** A node of the item trees: something a tree row stands for. */
public interface BooleanCheck {

	default boolean isEnabled() {
		return true;
	}

	/** The node as a bundle for the item trees; with {@code detach} the bundle stands on its own. */
	default ExportBundle exportTree(boolean detach) {
		ExportBundle bundle = new ExportBundle();
		bundle.add(new NodeWrapper(this));
		if (detach) {
			// Without detach, the bundle is returned as built around this node.
			bundle.dereference();
		}
		return bundle;
	}

	/** Whether the file the node stands for is there; a node without a file has none. */
	default boolean fileExists() {
		return false;
	}

	/** Whether the other node is of the same kind, so that the two can be shown side by side. */
	default boolean isCompatible(BooleanCheck other) {
		// Needs an exact class match, so a subclass is not compatible with its parent class.
		return other != null && other.getClass() == getClass();
	}
}
