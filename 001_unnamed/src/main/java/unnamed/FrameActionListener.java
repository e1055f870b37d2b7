/*
 * Looks up the action stored under the key in the root pane's action map of the given frame, or of
 * the application frame when none was given. It runs that action with the button as the event
 * source and the key as the command. A missing frame, a missing action or a disabled action leads
 * only to a debug log entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;

/** A tool button's click: runs the action the main window keeps under the key, if it has one. */
class FrameActionListener implements ActionListener {
	private final JFrame frame;
	private final String key;
	private final AbstractButton button;

	FrameActionListener(JFrame frame, String key, AbstractButton button) {
		this.frame = frame;
		this.key = key;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFrame target = frame != null ? frame : AppContext2.getFrame();
		if (target == null) {
			Log.logger.debug("No main window for " + key);
			return;
		}
		Action action = target.getRootPane().getActionMap().get(key);
		if (action == null || !action.isEnabled()) {
			Log.logger.debug("No action " + key);
			return;
		}
		// A new event carries the button and the key, so the action sees them rather than the
		// original click's source and command.
		action.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, key));
	}
}
