/*
 * A button listener that shows the owning frame's dialog each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstButtonListener implements ActionListener {

	final DemoFrame owner;

	FirstButtonListener(DemoFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dialog.setVisible(true);
	}
}
