package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.DefaultTableModel;

/** Offers to remove the waypoint of a row that is right-clicked. */
class ClickActionListener extends MouseAdapter {
	private final PositionEditorFrame frame;

	ClickActionListener(PositionEditorFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = frame.table.rowAtPoint(e.getPoint());
		if (row < 0) {
			return;
		}
		frame.table.setRowSelectionInterval(row, row);
		JPopupMenu menu = new JPopupMenu();
		JMenuItem remove = new JMenuItem("Remove");
		remove.addActionListener(a -> {
			frame.session.removeWaypoint(row);
			((DefaultTableModel) frame.table.getModel()).removeRow(row);
		});
		menu.add(remove);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
