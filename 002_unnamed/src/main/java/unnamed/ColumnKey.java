/*
 * Table column keys whose index is their ordinal, so reordering the constants renumbers them.
 */
package unnamed;

public enum ColumnKey {
	activeColumn,
	inDataSysColumn,
	itemNameColumn,
	nameColumn,
	commentColumn;

	public int getIndex() {
		return ordinal();
	}
}
