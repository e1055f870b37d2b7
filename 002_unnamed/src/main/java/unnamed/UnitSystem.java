package unnamed;

public enum UnitSystem {
	METRIC,
	IMPERIAL;

	/** The metres in one unit of length of the system: the metre, or the foot. */
	public double metres() {
		return this == IMPERIAL ? 0.3048 : 1.0;
	}
}
