package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the modifier dialog's rule table: text columns, and the check column as a box that can be ticked. */
class ModifierTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	final ModifierListDialog dialog;

	ModifierTableModel(ModifierListDialog dialog, Object[][] data, String[] columnNames) {
		super(data, columnNames);
		this.dialog = dialog;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == dialog.checkColumn ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == dialog.checkColumn;
	}
}
