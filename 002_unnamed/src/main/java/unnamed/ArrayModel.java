package unnamed;

/** Gives named values to the expressions of a table or list. */
public interface ArrayModel {
	/**
	 * The value an expression refers to by this name.
	 */
	Object getValue(String name);
}
