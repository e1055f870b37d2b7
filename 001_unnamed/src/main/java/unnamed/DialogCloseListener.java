/*
 * Window listener that disposes the window whose closed event it receives, freeing its native
 * resources.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

	final DialogRunner runner;

	DialogCloseListener(DialogRunner runner) {
		this.runner = runner;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		e.getWindow().dispose();
	}
}
