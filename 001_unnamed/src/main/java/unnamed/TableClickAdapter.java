/*
 * Shows a popup menu of actions when a table row gets the platform's popup trigger, selecting that
 * row first. The actions come from a function given the row and the event; the matrix dialog
 * constructor ignores both and asks the dialog for its menu.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Right-clicking a row of the matrix table selects it and offers the dialog's actions for it. */
class TableClickAdapter extends MouseAdapter {
	private final JTable table;
	private final BiFunction<Integer, MouseEvent, List<MenuItem>> actions;

	TableClickAdapter(MatrixEditDialog owner, JTable table) {
		this(table, (row, e) -> owner.buildMenu(null));
	}

	/** The actions are built for the clicked row (-1 off the rows) and the click. */
	TableClickAdapter(JTable table, BiFunction<Integer, MouseEvent, List<MenuItem>> actions) {
		this.table = table;
		this.actions = actions;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showActions(e);
	}

	/**
	 * Both press and release are checked because platforms differ in which of them reports the
	 * popup trigger.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		showActions(e);
	}

	private void showActions(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		// A click below the last row gives -1, so the selection is left as it is and -1 is passed
		// to the actions.
		if (row >= 0) {
			table.setRowSelectionInterval(row, row);
		}
		JPopupMenu menu = new JPopupMenu();
		for (MenuItem item : actions.apply(row, e)) {
			// Separators are always added; of the other items, hidden ones are left out.
			if (item instanceof SeparatorItem) {
				menu.addSeparator();
			} else if (item.isVisible()) {
				JComponent component = item.createComponent();
				// Only button components get the item's action attached.
				if (component instanceof AbstractButton button) {
					button.addActionListener(event -> item.getAction().run());
				}
				menu.add(component);
			}
		}
		// An empty menu, for example when every item is hidden, is not shown.
		if (menu.getComponentCount() > 0) {
			menu.show(table, e.getX(), e.getY());
		}
	}
}
