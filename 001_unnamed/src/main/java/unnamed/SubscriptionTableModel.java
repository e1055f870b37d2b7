/*
 * Presents a list of ShareItem objects as table rows, one column per EntryColumn constant in
 * declaration order. The list is held by reference, so reset must be called after it changes so
 * that views read it again.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SubscriptionTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final List<ShareItem> rows;

	public SubscriptionTableModel(List<ShareItem> rows) {
		this.rows = rows;
	}

	public void reset() {
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return EntryColumn.values().length;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Only the selection column reports Boolean, which lets a JTable draw it as a check box.
		return EntryColumn.values()[column] == EntryColumn.selectionColumn ? Boolean.class : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row outside the list gives null instead of throwing.
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		ShareItem item = rows.get(row);
		// The switch expression must cover every EntryColumn constant, so adding one without a
		// case here stops compilation.
		return switch (EntryColumn.values()[column]) {
			case selectionColumn -> item.isSelected();
			case stateColumn -> item.getStatus();
			case nameColumn -> item.getName();
			case fileNameColumn -> item.getFilePath();
			case dateColumn -> item.getDate(false);
			case originColumn -> item.getPathString();
			case caseColumn -> item.getFileName();
		};
	}
}
