/*
 * The result of a removal: done, skipped or failed.
 */
package unnamed;

public enum RemoveOutcome {
	SUCCESS,
	SKIP,
	FAIL
}
