/*
 * A table model built from the given rows and column names, with every cell read-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class WaypointTableModel extends DefaultTableModel {
	private final WaypointEditor frame;

	WaypointTableModel(WaypointEditor frame, Object[][] rows, Object[] columns) {
		super(rows, columns);
		this.frame = frame;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The table therefore never opens an in-cell editor.
		return false;
	}
}
