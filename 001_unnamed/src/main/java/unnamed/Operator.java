package unnamed;

/** How a rule joins a child rule: both must match, or either. */
public enum Operator {
	L_AND,
	L_OR
}
