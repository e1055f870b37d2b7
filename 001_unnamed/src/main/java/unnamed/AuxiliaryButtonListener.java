/*
 * Button action that calls the owning frame's copySelectedRows with true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuxiliaryButtonListener implements ActionListener {

	final FileTableFrame owner;

	AuxiliaryButtonListener(FileTableFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.copySelectedRows(true);
	}
}
