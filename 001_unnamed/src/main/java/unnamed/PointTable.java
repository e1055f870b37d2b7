/*
 * Wraps a JXTable around a model of Point2 rows whose columns are the PointColumn constants.
 * addPoint appends a row and fires the insert event. The model supplies only the id, the name and
 * the edit state; every other cell is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

public class PointTable {
	private final CloudLayer layer;
	private final PointTableModel model = new PointTableModel();
	private final JXTable table = new JXTable(model);
	private Object pointSource;

	public PointTable(CloudLayer layer) {
		this.layer = layer;
	}

	public JXTable getTable() {
		return table;
	}

	public PointTableModel getModel() {
		return model;
	}

	public PointTableModel getRowModel() {
		return model;
	}

	public void addPoint(Point2 point) {
		model.points.add(point);
		// The new row is the last index, so the insert event covers just that row.
		int row = model.points.size() - 1;
		model.fireTableRowsInserted(row, row);
	}

	public List<Point2> getPoints() {
		// A copy, so changes made to it leave the table alone.
		return new ArrayList<>(model.points);
	}

	public List<Point2> getRows() {
		// The model's live list: changes made through it fire no table events, so call reload
		// afterwards.
		return model.points;
	}

	public void setPoints(Object source) {
		pointSource = source;
	}

	public void reload() {
		// Tells listeners that any row may have changed.
		model.fireTableDataChanged();
	}

	public void showColumn(int index) {
		// Finds the column by its enum name, which is also the model's header; a null result is
		// skipped.
		TableColumnExt column = table.getColumnExt(model.getColumnName(index));
		if (column != null) {
			column.setVisible(true);
		}
	}

	public static class PointTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private final List<Point2> points = new ArrayList<>();

		public Point2 getPointAt(int row) {
			// Out-of-range rows give null, whereas getValueAt indexes the list directly.
			return row >= 0 && row < points.size() ? points.get(row) : null;
		}

		public void removeRow(int row) {
			// An out-of-range row makes the list throw before any event fires.
			points.remove(row);
			fireTableRowsDeleted(row, row);
		}

		@Override
		public int getRowCount() {
			return points.size();
		}

		@Override
		public int getColumnCount() {
			return PointColumn.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return PointColumn.values()[column].name();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Point2 point = points.get(row);
			switch (PointColumn.values()[column]) {
			case idColumn:
				return point.getId();
			case nameColumn:
				return point.getName();
			case editModeColumn:
				// Reports isEditable, so a locked point shows as not editable.
				return point.isEditable();
			default:
				return null;
			}
		}
	}
}
