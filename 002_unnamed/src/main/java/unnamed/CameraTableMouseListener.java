package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Mouse handler of a camera dialog's keyframe table: a right click selects the row under the mouse too. */
class CameraTableMouseListener extends MouseAdapter {
	final CameraEditDialog owner;

	CameraTableMouseListener(CameraEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Left presses are left to the table's own selection handling.
		if (!SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		int row = owner.table.rowAtPoint(e.getPoint());
		// A press below the last row selects nothing.
		if (row >= 0) {
			owner.table.setRowSelectionInterval(row, row);
		}
	}
}
