package unnamed;

/** How a vertex handle is drawn: a plain square, or a ring for the selected vertex. */
public enum MarkerStyle {
	/**
	 * Used for every handle except the selected vertex.
	 */
	PLAIN,
	SELECTED;
}
