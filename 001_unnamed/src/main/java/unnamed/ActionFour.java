/*
 * A named Swing action whose firing only forwards to the owning panel context's export method; the
 * name passed in becomes the action's label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Exports the listed shapes. */
class ActionFour extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final PanelContext owner;

	ActionFour(PanelContext owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.exportObjects();
	}
}
