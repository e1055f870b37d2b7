/*
 * Entry states whose index() is their declaration position, counted from zero.
 */
package unnamed;

public enum EntryStatus {
	UNDEFINED,
	NEW,
	OUTDATED,
	UP_TO_DATE,
	DELETED,
	ERROR;

	public int index() {
		return ordinal();
	}
}
