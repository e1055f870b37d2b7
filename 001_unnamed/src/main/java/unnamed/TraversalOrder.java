package unnamed;

/**
 * The order in which a tree walk visits its items.
 */
public enum TraversalOrder {
	DEPTH_FIRST,
	BREADTH_FIRST
}
