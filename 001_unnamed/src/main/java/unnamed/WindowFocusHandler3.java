package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Registers an editor window with its project the first time it gets the focus. */
class WindowFocusHandler3 implements WindowFocusListener {
	final Window window;
	final Session project;
	private boolean registered;

	WindowFocusHandler3(Window window, Session project) {
		this.window = window;
		this.project = project;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Registers at most once. With a null project nothing happens and the flag stays false.
		if (!registered && project != null) {
			project.addDialog(window);
			registered = true;
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
