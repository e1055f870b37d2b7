/*
 * The choices are to skip or replace once or for all, to cancel, or nothing.
 */
package unnamed;

public enum ReplaceChoice {
	NOTHING,
	SKIP,
	REPLACE,
	SKIPALL,
	REPLACEALL,
	CANCEL
}
