package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Right-clicking a row of the rule table selects it and offers the dialog's actions for it. */
class RowMouseListener extends MouseAdapter {
	private final ModifierListDialog dialog;
	private final JTable table;

	RowMouseListener(ModifierListDialog dialog, JTable table) {
		this.dialog = dialog;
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
		List<MenuItem> actions = dialog.buildActions(new ContextInfo(table, row, e.getX(), e.getY()));
		JPopupMenu menu = new JPopupMenu();
		for (MenuItem item : actions) {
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
