package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the matrix edit dialog: number and label as text, the check column as a box that can be ticked. */
class EditRowTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	final MatrixEditDialog dialog;

	EditRowTableModel(MatrixEditDialog dialog, Object[][] rows, String[] columns) {
		super(rows, columns);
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
