/*
 * A Swing action with the given name that, when performed, steps the frame's pacer back.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SecondButtonAction extends AbstractAction {
	private final TimerFrame frame;

	SecondButtonAction(TimerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.pacer.back();
	}
}
