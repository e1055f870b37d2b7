/*
 * Makes closing a window call its own no-argument method named cancel, found by reflection, or
 * hide the window when it has none.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DialogWindowListener extends WindowAdapter {
	private final Runnable action;

	public DialogWindowListener(Window dialog) {
		// The method is looked up once here, not on every close.
		action = DialogActions.action(dialog, () -> dialog.setVisible(false), "cancel");
	}

	@Override
	public void windowClosing(WindowEvent e) {
		action.run();
	}
}
