/*
 * Sends every button action to the owning installer window as a scan request with a null argument.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonHandler implements ActionListener {

	final InstallerWindow owner;

	ButtonHandler(InstallerWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.startScan(null);
	}
}
