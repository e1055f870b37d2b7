/*
 * The ways a value can be cleaned: left as it is, or with a bad first character removed.
 */
package unnamed;

public enum CleanOption {
	NONE,
	REMOVE_BAD_FIRST_CHAR
}
