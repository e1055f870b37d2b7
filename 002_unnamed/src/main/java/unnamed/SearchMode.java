package unnamed;

/** Where a search of a tag tree looks: among a node's children only, or depth first through all below it. */
public enum SearchMode {
	CHILD_DIRECT,
	DFS
}
