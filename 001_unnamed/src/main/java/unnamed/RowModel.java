/*
 * Backs a Swing table with a list of Resources, one per row, whose columns follow the TableColumn2
 * constants in declaration order. getValueAt turns a column index into its constant and reads the
 * matching Resources getter. add and removeAt change the list and fire the matching row event so
 * attached views repaint. reload signals a full change for edits made directly through the live
 * list returned by getRows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RowModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final FileListTable owner;
	private final List<Resources> rows = new ArrayList<>();

	public RowModel(FileListTable owner) {
		this.owner = owner;
	}

	public FileListTable getOwner() {
		return owner;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return TableColumn2.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return TableColumn2.values()[column].getTitle();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Resources r = rows.get(row);
		// COMMENT and any constant without its own case both fall through to the comment getter.
		switch (TableColumn2.values()[column]) {
		case ID:
			return r.getId();
		case FILETYPE:
			return r.getType();
		case FILENAME:
			return r.getFileName();
		case FILEPATH:
			return r.getPath();
		case FILEEXT:
			return r.getExtension();
		case POSITION:
			return r.getPosition();
		case OUTPUTNAME:
			return r.getOutputName();
		case STATE:
			return r.getState();
		case STATUS:
			return r.getStatus();
		case COMMENT:
		default:
			return r.getComment();
		}
	}

	public Resources getRow(int index) {
		return rows.get(index);
	}

	public List<Resources> getRows() {
		return rows;
	}

	public int indexOf(Resources row) {
		return rows.indexOf(row);
	}

	public void add(Resources row) {
		rows.add(row);
		// The new row is always last, so both bounds of the event are size minus one.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void removeAt(int index) {
		rows.remove(index);
		// An out-of-range index throws in remove before any event fires.
		fireTableRowsDeleted(index, index);
	}

	public void reload() {
		fireTableDataChanged();
	}
}
