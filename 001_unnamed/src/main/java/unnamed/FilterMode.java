package unnamed;

/** How a filter compares an item's value with the wanted value. */
public enum FilterMode {
	O_CONTAINS_CASE_SENSITIVE,
	O_STARTS_WITH,
	O_LESS_OR_EQUAL,
	O_HIGHER_OR_EQUAL
}
