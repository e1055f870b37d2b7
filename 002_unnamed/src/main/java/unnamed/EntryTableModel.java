/*
 * Table model built from fixed rows and column names; isCellEditable returns false, so no cell can
 * be edited in place.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class EntryTableModel extends DefaultTableModel {
	private final PositionEditorFrame frame;

	EntryTableModel(PositionEditorFrame frame, Object[][] rows, Object[] columns) {
		super(rows, columns);
		this.frame = frame;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
