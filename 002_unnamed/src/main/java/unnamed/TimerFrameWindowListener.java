/*
 * Stops the timer frame's pacer when the user asks to close the window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TimerFrameWindowListener extends WindowAdapter {
	private final TimerFrame frame;

	TimerFrameWindowListener(TimerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		frame.pacer.stop();
	}
}
