/*
 * Five constants, UNCONVERTED through PUBLISHED; their declaration order fixes each ordinal().
 */
package unnamed;

public enum ScanState {
	UNCONVERTED,
	LOC_RAW,
	PATCH,
	DE,
	PUBLISHED
}
