package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Switches snapping of measure inputs on or off as its toggle button is. */
class SnapAction extends AbstractAction {
	SnapAction(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only buttons carry a selected state. Events from other sources leave the shared flag as
		// it is.
		if (e.getSource() instanceof AbstractButton) {
			MeasureInputPanel.snapEnabled = ((AbstractButton) e.getSource()).isSelected();
		}
	}
}
