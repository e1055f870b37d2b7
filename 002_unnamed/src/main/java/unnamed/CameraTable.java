package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/** The keyframe table of a camera dialog: one row selected at a time. */
class CameraTable extends JTable {
	private static final long serialVersionUID = 1L;
	private final CameraEditDialog dialog;

	CameraTable(CameraEditDialog dialog, DefaultTableModel model) {
		super(model);
		this.dialog = dialog;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
