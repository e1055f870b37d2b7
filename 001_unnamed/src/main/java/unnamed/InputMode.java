/*
 * Lists the two input modes, ENTER_KEY and QUERY_SERVER.
 */
package unnamed;

public enum InputMode {
	ENTER_KEY,
	QUERY_SERVER
}
