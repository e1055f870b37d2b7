package unnamed;

import javax.swing.table.DefaultTableModel;

/** The keyframe rows of a camera dialog; they are added by the dialog and not edited in place. */
class CameraTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	private final CameraEditDialog dialog;

	CameraTableModel(CameraEditDialog dialog, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.dialog = dialog;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
