package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the modifier dialog's rule table; cells are changed through the dialog's actions only. */
class ModifierTableModel extends DefaultTableModel {
	private final ModifierListDialog dialog;

	ModifierTableModel(ModifierListDialog dialog, Object[][] data, String[] columnNames) {
		super(data, columnNames);
		this.dialog = dialog;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
