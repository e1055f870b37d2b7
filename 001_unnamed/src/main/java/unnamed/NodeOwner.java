package unnamed;

/** What a node belongs to: the node it sits below, or the document it lies in. */
public interface NodeOwner {
	DockableItem getDockable();

	/**
	 * For a node this is its name, which may be null.
	 */
	String getName();
}
