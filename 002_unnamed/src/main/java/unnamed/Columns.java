/*
 * Column names whose index is their ordinal, from activeColumn at 0 to editModeColumn at 9.
 */
package unnamed;

public enum Columns {
	activeColumn,
	publicColumn,
	idColumn,
	nameColumn,
	XColumn,
	YColumn,
	ZColumn,
	inDataSysColumn,
	commentColumn,
	editModeColumn;

	public int index() {
		return ordinal();
	}
}
