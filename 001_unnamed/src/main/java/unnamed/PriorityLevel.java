package unnamed;

/** The priority a view gets, lowest first. */
public enum PriorityLevel {
	/**
	 * Declared lowest first, so the ordinal order is the priority order.
	 */
	VERY_LOW,
	LOW,
	NORMAL,
	HIGH
}
