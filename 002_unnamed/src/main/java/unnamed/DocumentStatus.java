/*
 * A document's state: up to date, pending, or in error.
 */
package unnamed;

public enum DocumentStatus {
	UP_TO_DATE,
	PENDING,
	ERROR
}
