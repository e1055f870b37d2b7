/*
 * Removes the last command in the window's session list and repaints the window. With an empty
 * list it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Takes back the last command the session has run. */
class UndoAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	UndoAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Session session = window.getController();
		List<Command> commands = session.getCommands();
		if (!commands.isEmpty()) {
			// The last element of the list is taken to be the newest command.
			session.remove(commands.get(commands.size() - 1));
			window.repaint();
		}
	}
}
