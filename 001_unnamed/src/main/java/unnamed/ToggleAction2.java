/*
 * Opens an information message box over the settings dialog, showing the dialog's description with
 * its title as the caption.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the help text of the system editor. */
class ToggleAction2 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final SettingsDialog3 owner;

	ToggleAction2(SettingsDialog3 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The call is modal and blocks until the box is closed.
		JOptionPane.showMessageDialog(owner, owner.describe(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
