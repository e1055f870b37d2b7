/*
 * Table columns in display order; each index is the ordinal, so reordering the constants shifts
 * every index.
 */
package unnamed;

public enum PointColumn {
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

	private static final int[] FLOW_STATE = new int[0];

	public int getIndex() {
		return ordinal();
	}

	public static int[] getFlowState() {
		return FLOW_STATE;
	}
}
