package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Pins the main frame above the other windows while its button is selected. */
class ModeAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainFrame owner;

	ModeAction(MainFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The source must be an AbstractButton; anything else throws ClassCastException.
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		// The static flag and the window are set together, so they stay in step.
		MainFrame.alwaysOnTop = selected;
		owner.get().setAlwaysOnTop(selected);
	}
}
