package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the hand cursor while the mouse is over a button of the control panel. */
class PlusMouseListener extends MouseAdapter {
	final ControlPanel2 owner;

	PlusMouseListener(ControlPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Entering a button changes the cursor through the panel.
		owner.showWaitCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the button hands the cursor back to the panel's current mode.
		owner.resetMode();
	}
}
