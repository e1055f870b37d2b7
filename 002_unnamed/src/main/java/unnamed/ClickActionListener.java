/*
 * Both press and release are checked because platforms differ on which one is the popup trigger.
 * The row under the mouse is selected first. A one-item menu then removes that row from the
 * handler and from the table model.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Offers to remove the waypoint of a row that is right-clicked. */
class ClickActionListener extends MouseAdapter {
	private final JTable table;
	private final Supplier<Handler> waypoints;

	ClickActionListener(PositionEditorFrame frame) {
		// The supplier reads the frame's session only when Remove is chosen, so a session that was
		// replaced after construction is the one used.
		this(frame.table, () -> frame.session);
	}

	ClickActionListener(JTable table, Supplier<Handler> waypoints) {
		this.table = table;
		this.waypoints = waypoints;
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
		int row = table.rowAtPoint(e.getPoint());
		if (row < 0) {
			return;
		}
		table.setRowSelectionInterval(row, row);
		JPopupMenu menu = new JPopupMenu();
		JMenuItem remove = new JMenuItem("Remove");
		// The row index is captured when the menu opens, and the handler and the table model are
		// changed with that same index. Both must therefore list the waypoints in the same order.
		remove.addActionListener(a -> {
			waypoints.get().removeWaypoint(row);
			((DefaultTableModel) table.getModel()).removeRow(row);
		});
		menu.add(remove);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
