/*
 * A Swing action that builds a new about dialog each time it fires. The dialog gets the owner's
 * settings, the owner and the shared app services, and is placed relative to the owner and shown.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the about dialog over the main window. */
class AboutAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;

	AboutAction(MainWindow2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AboutDialog dialog = new AboutDialog(owner.getSettings(), owner, AppServices.getInstance());
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
