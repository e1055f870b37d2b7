package unnamed;

/** What the mouse does in the view. */
public enum InteractionMode {
	/**
	 * The only value, so no other mode can be chosen.
	 */
	DEFAULT
}
