package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Keeps the panel's window on top of the others while its pin button is pressed. */
class PinAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final PanelContext owner;

	PinAction(PanelContext owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// From a toggle button, the pin follows the button's state; any other source flips the
		// current state.
		boolean pinned = e.getSource() instanceof AbstractButton button ? button.isSelected() : !owner.isAlwaysOnTop();
		owner.setAlwaysOnTop(pinned);
	}
}
