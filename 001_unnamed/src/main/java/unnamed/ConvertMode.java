/*
 * Lists the two conversion modes.
 */
package unnamed;

public enum ConvertMode {
	FULL,
	MASK_ONLY
}
