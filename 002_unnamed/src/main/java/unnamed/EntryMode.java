/*
 * One of two modes of entry: ENTER_KEY or QUERY_SERVER.
 */
package unnamed;

public enum EntryMode {
	ENTER_KEY,
	QUERY_SERVER
}
