package unnamed;

/** A node of a point tree as a render pass visits it: its bounds decide whether it is sampled. */
public interface ModuleRegistry {
	/**
	 * The returned bounds decide whether a render pass samples this node.
	 */
	BoundingBox getBounds(boolean update);
}
