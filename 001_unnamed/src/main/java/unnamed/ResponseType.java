/*
 * Response states: pending, validated or refused.
 */
package unnamed;

public enum ResponseType {
	Pending,
	Validated,
	Refused
}
