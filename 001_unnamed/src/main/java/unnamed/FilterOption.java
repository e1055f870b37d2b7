package unnamed;

/** The kind of value a filter compares. */
public enum FilterOption {
	V_STRING,
	V_DECIMAL
}
