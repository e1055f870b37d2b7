/*
 * Wraps a JTable whose RowModel holds Resources rows, adding case-insensitive lookup, bulk
 * clearing and counting by type. The constructor builds the table, takes the same model back from
 * it into the model field, and installs the renderers for the file-type and status columns. Every
 * other method goes through getModel2, so the model field has to be set before any of them runs.
 */
package unnamed;

import java.util.List;

import javax.swing.JTable;

public class FileListTable {

	public FileListTable () {
		setTable(new JTable(new RowModel(this)));
		// The RowModel is read back from the table, so getModel2 and getTable().getModel() return
		// the same object.
		setModel((RowModel) getTable().getModel());
		getTable().getColumnModel().getColumn(TableColumn2.FILETYPE.getIndex()).setCellRenderer(new FileTypeRenderer(this));
		StatusCellRenderer statusRenderer = new StatusCellRenderer(this);
		getTable().getColumnModel().getColumn(TableColumn2.STATUS.getIndex()).setCellRenderer(statusRenderer);
	}

	/**
	 * Width bounds are set to zero so the column stays in the model but takes up no space.
	 */
	public void hideColumn (int column_Index) {
		getTable().getColumnModel().getColumn(column_Index).setPreferredWidth(0);
		getTable().getColumnModel().getColumn(column_Index).setMinWidth(0);
		getTable().getColumnModel().getColumn(column_Index).setMaxWidth(0);
	}
	public void refresh() {
		getModel2().reload();
	}
	public void fireRowsUpdated(int from, int to) {
		getModel2().fireTableRowsUpdated(from, to);
	}
	public void removeRow(int modelRow) {
		getModel2().removeAt(modelRow);
	}

	/**
	 * Writes the row's current model index back onto the Resources object.
	 */
	public void refreshRow(Resources t) {
		int mRow = ((RowModel) getTable().getModel()).indexOf(t);
		t.setRowIndex(mRow);
	}

	/**
	 * Compares each cell's toString with the value, ignoring case, and skips the row that is the
	 * same instance as except; with "abc" in row 2, a search for "ABC" returns 2, or -1 if nothing
	 * matches.
	 */
	public int indexOfValue(String value, int column, Resources except) {
		int matchRow = -1;
		// Without markers the bound is not checked before the first row of a table that has rows.
		boolean checkBounds = Resources.getMarkers() != null || getModel2().getRowCount() == 0;
		for (int i = 0; !checkBounds || i < getModel2().getRowCount(); ++i) {
			checkBounds = true;
			if ((except == null || except != getModel2().getRow(i))
					&& (getModel2().getValueAt(i, column).toString().equalsIgnoreCase(value))) {
				matchRow = i;
				break;
			}
		}

		return matchRow;
	}

	/**
	 * Runs the same scan as indexOfValue but returns the matching row object, or null when no row
	 * matches.
	 */
	public Resources findRow(String value, int column, Resources except) {
		Resources matchRow = null;

		// Without markers the bound is not checked before the first row of a table that has rows.
		boolean checkBounds = Resources.getMarkers() != null || getModel2().getRowCount() == 0;
		for (int i = 0; !checkBounds || i < getModel2().getRowCount(); ++i) {
			checkBounds = true;

			if ((except == null || except != getModel2().getRow(i))
					&& (getModel2().getValueAt(i, column).toString().equalsIgnoreCase(value))) {
				matchRow = getModel2().getRow(i);
				break;
			}
		}

		return matchRow;
	}

	public Resources getRow(int index) {
		// Only the upper bound is checked, so an index at or past the row count gives null.
		if (index < getRowCount2()) {
			return getModel2().getRow(index);
		}
		return null;
	}

	public int getRowCount2() {
		return getModel2().getRowCount();
	}

	public int getRowCount() {
		return getRowCount2();
	}

	public void clearRows() {
		// Without markers the bound is not checked before the first removal from a table that has rows.
		boolean checkBounds = Resources.getMarkers() != null || getModel2().getRowCount() == 0;
		// Rows are removed from the last one down, so the indices still to be removed stay valid
		// after each removal.
		for (int i = getModel2().getRowCount() - 1; !checkBounds || i >= 0; --i) {
			checkBounds = true;
			getModel2().removeAt(i);
		}
	}

	public int countMatching(List<ScanFormat> types) {
		if(getModel2()==null) {
			return 0;
		}
		// Counts rows whose type is in the list, and each row counts at most once even if its type
		// appears more than once in the list.
		return (int) (getModel2().getRows().stream().filter(t -> types.contains(t.getType())).count());
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public RowModel getModel2() {
		return model;
	}

	public void setModel(RowModel model) {
		this.model = model;
	}

	private JTable table;

	private RowModel model;

	public static final TableColumn2[] columns = TableColumn2.values();
}
