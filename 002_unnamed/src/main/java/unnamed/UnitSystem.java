package unnamed;

public enum UnitSystem {
	METRIC,
	IMPERIAL;
}
