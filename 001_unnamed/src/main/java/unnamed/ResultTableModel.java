/*
 * A DefaultTableModel built from row and column arrays that keeps an owner reference and refuses
 * every cell edit.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/** The read-only rows of a pose table. */
public class ResultTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	final Object owner;

	public ResultTableModel(Object owner, Object[][] data, Object[] columns) {
		super(data, columns);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
