/*
 * The inner model reads the pair list directly, so each change needs a fire call: addItem
 * announces the new row, and refresh announces the whole table. Columns follow SelectionColumn's
 * declaration order. Selected rows are converted between view and model indices, so picks stay
 * right when the view order differs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import javafx.util.Pair;

/** A table of key/value pairs to pick one from; its columns show properties of each pair's value. */
public class SelectionTable {
	private final List<Pair> items = new ArrayList<>();
	private final Model model = new Model();
	private final JTable table = new JTable(model);

	public SelectionTable() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JTable getTable() {
		return table;
	}

	public void addItem(Pair item) {
		items.add(item);
		// The new pair sits at the last index; after three earlier items, row 3 is announced.
		model.fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	public Pair getSelectedItem() {
		int row = table.getSelectedRow();
		// JTable reports -1 when no row is selected.
		if (row < 0) {
			return null;
		}
		return items.get(table.convertRowIndexToModel(row));
	}

	public void selectRow(int row) {
		// A model row out of range clears the selection instead of throwing.
		if (row < 0 || row >= items.size()) {
			table.clearSelection();
			return;
		}
		int view = table.convertRowIndexToView(row);
		table.setRowSelectionInterval(view, view);
		table.scrollRectToVisible(table.getCellRect(view, 0, true));
	}

	public void refresh() {
		model.fireTableDataChanged();
	}

	private class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return SelectionColumn.values().length;
		}

		@Override
		public String getColumnName(int column) {
			// The header text is the localized label for the column's property name.
			return Messages2.get(SelectionColumn.values()[column].getProperty());
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return SelectionColumn.values()[column].getType();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Pair pair = items.get(row);
			SelectionColumn col = SelectionColumn.values()[column];
			// The property is looked up on the pair's value first, and on its key only when that
			// gives null.
			Object value = ExpressionEvaluator.evaluate(col.getProperty(), pair.getValue());
			if (value == null) {
				value = ExpressionEvaluator.evaluate(col.getProperty(), pair.getKey());
			}
			// Boolean columns turn null or non-Boolean results into false, so the check box always
			// gets a real Boolean; other columns show null as an empty string.
			if (col.getType() == Boolean.class) {
				return Boolean.TRUE.equals(value);
			}
			return value == null ? "" : value.toString();
		}
	}
}
