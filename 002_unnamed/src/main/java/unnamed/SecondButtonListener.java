/*
 * Hides the owner frame's dialog whenever the control it listens to fires an action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondButtonListener implements ActionListener {

	final DemoFrame owner;

	SecondButtonListener(DemoFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dialog.setVisible(false);
	}
}
