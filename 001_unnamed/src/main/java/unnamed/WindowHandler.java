package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides the panel's window when the user closes it. */
class WindowHandler extends WindowAdapter {
	final PanelContext owner;

	WindowHandler(PanelContext owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Only hides the window. It is not disposed and can be shown again.
		owner.setVisible(false);
	}
}
