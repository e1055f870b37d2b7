/*
 * Cancels the given mode choice dialog when its window is being closed.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ModeChoiceWindowListener extends WindowAdapter {
	private final ModeChoiceDialog dialog;

	public ModeChoiceWindowListener(ModeChoiceDialog dialog, Edition mode) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.cancel();
	}
}
