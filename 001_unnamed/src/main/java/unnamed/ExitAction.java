/*
 * Swing action that closes the main window by sending it a window-closing event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/** Closes the main window as its close box would. */
class ExitAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;

	ExitAction(MainWindow2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The window's closing listeners and its default close operation then run, just as when
		// the user clicks the close box.
		owner.dispatchEvent(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
	}
}
