package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Right-clicking a row of the matrix table selects it and offers the dialog's actions for it. */
class TableClickAdapter extends MouseAdapter {
	final MatrixEditDialog owner;
	private final JTable table;

	TableClickAdapter(MatrixEditDialog owner, JTable table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showActions(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showActions(e);
	}

	private void showActions(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			table.setRowSelectionInterval(row, row);
		}
		JPopupMenu menu = new JPopupMenu();
		for (MenuItem item : owner.buildMenu(null)) {
			if (item instanceof SeparatorItem) {
				menu.addSeparator();
			} else if (item.isVisible()) {
				JComponent component = item.createComponent();
				if (component instanceof AbstractButton button) {
					button.addActionListener(event -> item.getAction().run());
				}
				menu.add(component);
			}
		}
		if (menu.getComponentCount() > 0) {
			menu.show(table, e.getX(), e.getY());
		}
	}
}
