/*
 * Swing action whose trigger posts a HelpFrameLauncher to the AWT event queue instead of building
 * the frame inside the handler.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the help frame. */
class HelpAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;

	HelpAction(MainWindow2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EventQueue.invokeLater(new HelpFrameLauncher());
	}
}
