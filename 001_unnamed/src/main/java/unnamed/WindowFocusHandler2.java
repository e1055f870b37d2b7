/*
 * Registers the target frame with its store's registry whenever the window gains focus, and
 * unregisters it whenever focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler2 implements WindowFocusListener {
	final SubjectFrame target;

	WindowFocusHandler2(SubjectFrame target) {
		this.target = target;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		target.store.getRegistry().unregister(target);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		target.store.getRegistry().register(target);
	}
}
