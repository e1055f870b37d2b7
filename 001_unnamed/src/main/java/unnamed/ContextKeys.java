package unnamed;

/** The names of the values that {@link ContextLookup} finds: what is looked up and the scope it is looked up in. */
public enum ContextKeys {
	/**
	 * The only key that get answers; view, or a null scope, is the only scope it accepts.
	 */
	current,
	view
}
