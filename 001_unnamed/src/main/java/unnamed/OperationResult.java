/*
 * Three outcomes an operation can end with: success, skip or failure.
 */
package unnamed;

public enum OperationResult {
	SUCCESS,
	SKIP,
	FAIL
}
