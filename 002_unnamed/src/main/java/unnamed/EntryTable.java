/*
 * Table over the given model that allows at most one selected row and fills the viewport's full
 * height.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

class EntryTable extends JTable {
	private final PositionEditorFrame frame;

	EntryTable(PositionEditorFrame frame, DefaultTableModel model) {
		super(model);
		this.frame = frame;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
