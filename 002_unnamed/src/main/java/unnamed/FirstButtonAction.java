/*
 * A named Swing action whose firing calls toFirst on the owning frame's pacer.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FirstButtonAction extends AbstractAction {
	private final TimerFrame frame;

	FirstButtonAction(TimerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.pacer.toFirst();
	}
}
