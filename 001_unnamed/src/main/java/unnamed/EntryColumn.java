/*
 * Column names whose index() is their declaration position, counted from zero.
 */
package unnamed;

public enum EntryColumn {
	selectionColumn,
	stateColumn,
	nameColumn,
	fileNameColumn,
	dateColumn,
	originColumn,
	caseColumn;

	public int index() {
		return ordinal();
	}
}
