package unnamed;

/** How much help a menu entry shows. */
public enum HelpLevel {
	/**
	 * Ordered from least to most help; ordinals follow this order.
	 */
	NONE,
	SHORT,
	FULL;
}
