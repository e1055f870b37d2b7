package visibility;

/** How a selection limits what is shown: not at all, only its content, or all but its content. */
public enum Platform3 {
	/**
	 * SelectionManager keeps no entry for a node set to NONE.
	 */
	NONE,
	ISOLATE,
	EXCLUDE;
}
