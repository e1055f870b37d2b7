/*
 * Four plain constants; nothing here enforces moves between them.
 */
package unnamed;

public enum ValidationState {
	UNDEFINED,
	PENDING,
	VALIDATED,
	REFUSED
}
