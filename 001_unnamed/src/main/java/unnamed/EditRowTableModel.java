package unnamed;

import java.util.function.IntSupplier;

import javax.swing.table.DefaultTableModel;

/** The rows of the matrix edit dialog: number and label as text, the check column as a box that can be ticked. */
class EditRowTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	private final IntSupplier checkColumn;

	EditRowTableModel(MatrixEditDialog dialog, Object[][] rows, String[] columns) {
		// The supplier reads the dialog's check column on every call, so a later change to it
		// takes effect without rebuilding the model.
		this(() -> dialog.checkColumn, rows, columns);
	}

	EditRowTableModel(IntSupplier checkColumn, Object[][] rows, String[] columns) {
		super(rows, columns);
		this.checkColumn = checkColumn;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Reporting Boolean makes JTable render and edit that column as a check box.
		return column == checkColumn.getAsInt() ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the check column can be edited.
		return column == checkColumn.getAsInt();
	}
}
