/*
 * A named action that, when fired, asks the panel context for its selected shape and centres on
 * it, doing nothing while no shape is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Turns both views to the selected shape. */
class ActionThree extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final PanelContext owner;

	ActionThree(PanelContext owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseShape shape = owner.getSelectedItem();
		if (shape != null) {
			owner.centerOnObject(shape);
		}
	}
}
