package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the form's table: the given cells under the given column names. */
class RowModel2 extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * This class never reads it; it is only kept for its users.
	 */
	final FormPanel owner;

	RowModel2(FormPanel owner, Object[][] rows, String[] columns) {
		super(rows, columns);
		this.owner = owner;
	}
}
