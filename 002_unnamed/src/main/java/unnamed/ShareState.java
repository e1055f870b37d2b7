/*
 * Five share states: UDEFINED, PENDING, VALIDATED, REFUSED and ERROR.
 */
package unnamed;

public enum ShareState {
	UDEFINED,
	PENDING,
	VALIDATED,
	REFUSED,
	ERROR
}
