/*
 * Three constants, colour, depth and mask, in that order.
 */
package unnamed;

public enum Channel {
	COLOR,
	DEPTH,
	MASK
}
