/*
 * Holds a Swing table of annotations backed by a list-based model; addRow appends to the list and
 * fires an insert event so the table shows the row, and refresh fires a full data change. Columns
 * come from the Columns enum, and settings are kept as given and handed back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

public class TableController {
	private final Node2 node;
	private final AnnotationModel model = new AnnotationModel();
	private final JXTable table = new JXTable(model);
	private Object settings;

	public TableController(Node2 node) {
		this.node = node;
	}

	public JXTable getTable() {
		return table;
	}

	public AnnotationModel getTableModel() {
		return model;
	}

	/**
	 * Returns the same model object as getTableModel.
	 */
	public AnnotationModel getRowModel() {
		return model;
	}

	public void addRow(Annotation annotation) {
		model.rows.add(annotation);
		// The new row is the last index, e.g. the fourth annotation gets row 3, and the event
		// names just that row.
		int row = model.rows.size() - 1;
		model.fireTableRowsInserted(row, row);
	}

	public List<Annotation> getRows() {
		return model.rows;
	}

	public void hideColumn(int index) {
		// The column is looked up by the enum constant's name; when the table has no such column,
		// nothing is hidden.
		TableColumnExt column = table.getColumnExt(model.getColumnName(index));
		if (column != null) {
			column.setVisible(false);
		}
	}

	public void applySettings(Object tableSettings) {
		settings = tableSettings;
	}

	public Object getSettings() {
		return settings;
	}

	public void refresh() {
		model.fireTableDataChanged();
	}

	public static class AnnotationModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private final List<Annotation> rows = new ArrayList<>();

		public Annotation getRowAt(int row) {
			// Out-of-range rows, negatives included, give null instead of throwing.
			return row >= 0 && row < rows.size() ? rows.get(row) : null;
		}

		public void removeRow(int row) {
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return Columns.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return Columns.values()[column].name();
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Only the name column shows a value, the row's text; every other column reads as
			// null.
			return Columns.values()[column] == Columns.nameColumn ? rows.get(row).toString() : null;
		}
	}
}
