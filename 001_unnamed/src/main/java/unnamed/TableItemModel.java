package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Rows of items with a column for each named property; a cell is the value of the item's property. */
public class TableItemModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final String[] columns;
	private final List<Object> items = new ArrayList<>();

	public TableItemModel(String[] columns) {
		// Cloned, so later changes to the caller's array leave the columns alone.
		this.columns = columns.clone();
	}

	public void add(Object item) {
		items.add(item);
		// Reports just the new last row; e.g. adding a fourth item fires rows 3 to 3.
		fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Each cell is resolved again on every call; nothing is cached.
		return Resolver.resolve(columns[column], items.get(row));
	}
}
