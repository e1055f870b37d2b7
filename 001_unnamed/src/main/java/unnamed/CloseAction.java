/*
 * A menu action that empties the window's session one item at a time, marks the window as not
 * loaded and repaints it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/** Closes the loaded data: removes the session's items and clears the loaded flag. */
class CloseAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	CloseAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Session session = window.getController();
		// Loops over a copy because removeItem may change the session's live list while it is
		// being walked.
		for (ContentItem item : new ArrayList<>(session.getItems())) {
			session.removeItem(item);
		}
		window.loaded = false;
		window.repaint();
	}
}
