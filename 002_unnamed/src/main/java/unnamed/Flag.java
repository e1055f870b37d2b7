package unnamed;

/** The marks an item entry can carry. */
public enum Flag {
	/**
	 * Only two states; an entry is either plain or marked.
	 */
	PLAIN, MARKED
}
