package unnamed;

/** How much detail a view shows, lowest first. */
public enum DetailLevel {
	/**
	 * Declared lowest first, so ordinal and compareTo follow the level. A new level must keep that
	 * order.
	 */
	VERY_LOW,
	LOW,
	MEDIUM,
	HIGH
}
