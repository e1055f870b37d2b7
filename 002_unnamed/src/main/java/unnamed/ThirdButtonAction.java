/*
 * A named action that starts the frame's pacer when it is stopped and stops it when it runs, so
 * each press toggles it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ThirdButtonAction extends AbstractAction {
	private final TimerFrame frame;

	ThirdButtonAction(TimerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (frame.pacer.isRunning()) {
			frame.pacer.stop();
		} else {
			frame.pacer.start();
		}
	}
}
