package unnamed;

/** The order a tree is walked in. */
public enum Strategy {
	BREADTH_FIRST,
	LEVEL_BY_LEVEL
}
