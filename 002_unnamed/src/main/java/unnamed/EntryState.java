/*
 * getIndex is the ordinal, so reordering the constants changes every index.
 */
package unnamed;

public enum EntryState {
	NEW,
	UP_TO_DATE,
	PENDING,
	DELETED,
	ERROR;

	public int getIndex() {
		return ordinal();
	}
}
