/*
 * Runs a close action, built once from the window, when the user closes it.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseListener extends WindowAdapter {
	private final Runnable action;

	public WindowCloseListener(Window window) {
		// DialogActions builds the action from the window, a lambda that hides it, and four method
		// names.
		action = DialogActions.action(window, () -> window.setVisible(false), "cancel", "onCloseRequest", "confirmAndClose", "closeDialog");
	}

	@Override
	public void windowClosing(WindowEvent e) {
		action.run();
	}
}
