package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of poses of a pose editor; one row is picked at a time. */
public class ResultTable extends JTable {
	private static final long serialVersionUID = 1L;

	final Object owner;

	public ResultTable(Object owner, TableModel model) {
		super(model);
		this.owner = owner;
		// At most one row is selected, and the table fills the viewport's height.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
