package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Choosing a preset button sets the panel's mode as the button names it. */
class PresetAction extends AbstractAction {
	private final TransformModePanel panel;

	PresetAction(TransformModePanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Passes the whole event on, so the panel decides the mode from it.
		panel.actionPerformed(e);
	}
}
