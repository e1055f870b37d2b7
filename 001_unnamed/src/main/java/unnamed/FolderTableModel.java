/*
 * Shows a list of folder entries as a two-column table: an editable check box column for the
 * selected flag and a read-only name column. The model reads and writes the given list directly,
 * so its edits land in those entries and changes made to the list elsewhere show up in the table.
 */
package unnamed;

import java.util.List;
import javax.swing.table.AbstractTableModel;

public class FolderTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final List<FolderEntry> folders;

	public FolderTableModel(List<FolderEntry> folders) {
		this.folders = folders;
	}

	public List<FolderEntry> getFolders() {
		return folders;
	}

	@Override
	public int getRowCount() {
		return folders.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Column 0 reports Boolean so the table draws and edits it as a check box.
		return column == 0 ? Boolean.class : String.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		FolderEntry entry = folders.get(row);
		return column == 0 ? entry.isSelected() : entry.getName();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Edits to other columns and non-Boolean values are ignored; a valid edit updates the
		// entry and notifies listeners about that one cell.
		if (column == 0 && value instanceof Boolean selected) {
			folders.get(row).setSelected(selected);
			fireTableCellUpdated(row, column);
		}
	}
}
