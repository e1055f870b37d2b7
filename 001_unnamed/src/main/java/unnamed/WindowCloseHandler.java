package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides and disposes a window when the user closes it. */
public class WindowCloseHandler extends WindowAdapter {
	final Window owner;

	public WindowCloseHandler(Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The window is hidden, then dispose frees its native resources. setVisible(true) could
		// still show it again.
		owner.setVisible(false);
		owner.dispose();
	}
}
