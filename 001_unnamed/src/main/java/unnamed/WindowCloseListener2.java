/*
 * Disposes the progress window when the user closes it, without hiding it first.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseListener2 extends WindowAdapter {
	private final ProgressWindow window;

	public WindowCloseListener2(ProgressWindow window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		window.dispose();
	}
}
