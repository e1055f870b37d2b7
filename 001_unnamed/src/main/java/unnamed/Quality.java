package unnamed;

/** Rendering quality levels, lowest first. */
public enum Quality {
	VERY_LOW,
	LOW,
	MEDIUM,
	HIGH,
	VERY_HIGH;

	public boolean isBelow(Quality other) {
		// Null is never above; relies on declaration order, so a new level must be placed by rank.
		return other != null && ordinal() < other.ordinal();
	}
}
