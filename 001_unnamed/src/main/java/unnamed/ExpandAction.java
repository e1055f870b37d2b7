/*
 * Swing action that walks the main window's content pane and expands every row of each tree table
 * it finds there.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jdesktop.swingx.JXTreeTable;

/** Expands all rows of the main window's tables. */
class ExpandAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;

	ExpandAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		expandAll(window.getContentPane());
	}

	/**
	 * Depth-first search; a tree table is expanded but not searched further, since the first
	 * branch catches it before the Container one.
	 */
	private static void expandAll(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JXTreeTable table) {
				table.expandAll();
			} else if (c instanceof Container child) {
				expandAll(child);
			}
		}
	}
}
