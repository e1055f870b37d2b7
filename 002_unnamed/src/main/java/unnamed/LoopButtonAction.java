/*
 * Flips the loop setting of the frame's pacer when the action fires, then sets the loop button's
 * selection from the pacer's new value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LoopButtonAction extends AbstractAction {
	private final TimerFrame frame;

	LoopButtonAction(TimerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.pacer.setLoop(!frame.pacer.isLoop());
		frame.loopButton.setSelected(frame.pacer.isLoop());
	}
}
