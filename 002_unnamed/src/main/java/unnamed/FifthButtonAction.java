/*
 * Names the action for its button and, when performed, calls toLast on the given frame's pacer.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FifthButtonAction extends AbstractAction {
	private final TimerFrame frame;

	FifthButtonAction(TimerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.pacer.toLast();
	}
}
