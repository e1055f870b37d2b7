/*
 * Runs a close action, built by DialogActions for the window, when the user closes it.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloser2 extends WindowAdapter {
	private final Runnable action;

	public WindowCloser2(Window dialog) {
		// Hiding the window is passed in as an action, together with the names confirmClose and
		// cancel.
		action = DialogActions.action(dialog, () -> dialog.setVisible(false), "confirmClose", "cancel");
	}

	/**
	 * The license type is ignored; this acts like the one-argument constructor.
	 */
	public WindowCloser2(Window dialog, LicenseType initialMode) {
		this(dialog);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		action.run();
	}
}
