/*
 * Enum of six plain constants that carry no data of their own.
 */
package unnamed;

public enum OverwriteChoice {
	NOTHING,
	SKIP,
	SKIPALL,
	REPLACE,
	REPLACEALL,
	CANCEL
}
