/*
 * Three sharing modes: UNDEFINED, USER and VALIDATION, in this order.
 */
package unnamed;

public enum ShareMode {
	UNDEFINED,
	USER,
	VALIDATION
}
