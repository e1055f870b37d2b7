/*
 * Prints the first table in the window's selected tab. A depth-first search through that tab's
 * component tree finds the table, and a printer failure is logged instead of thrown.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Prints the table of the selected tab. */
class PrintAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	PrintAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no selected tab the component is null, findTable returns null, and nothing is
		// printed.
		JTable table = findTable(window.getTabbedPane().getSelectedComponent());
		if (table == null) {
			return;
		}
		try {
			table.print();
		} catch (PrinterException ex) {
			Log.logger.error(Log.describe(ex));
		}
	}

	/**
	 * The search goes depth first, in component order, so a table nested under an earlier child
	 * wins over a table under a later child.
	 */
	private static JTable findTable(Component component) {
		if (component instanceof JTable table) {
			return table;
		}
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) {
				JTable table = findTable(child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
