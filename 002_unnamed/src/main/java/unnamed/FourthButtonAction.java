/*
 * A named Swing action whose firing calls forward on the owning frame's pacer.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FourthButtonAction extends AbstractAction {
	private final TimerFrame frame;

	FourthButtonAction(TimerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.pacer.forward();
	}
}
