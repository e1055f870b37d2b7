/*
 * Three constants, Pending, Validated and Refused, with ordinals 0 to 2.
 */
package unnamed;

public enum PendingFlag {
	Pending,
	Validated,
	Refused
}
