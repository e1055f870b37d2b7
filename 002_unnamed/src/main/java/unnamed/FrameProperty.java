package unnamed;

/** The size properties of an element placed by a frame, shown in the property grid. */
public enum FrameProperty implements PropertyId {
	/**
	 * Width, height and depth of the placed element, one grid row each.
	 */
	WIDTH,
	HEIGHT,
	DEPTH
}
