package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Computes all listed shapes again and shows the outcome in the views. */
class ActionTwo extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final PanelContext owner;

	ActionTwo(PanelContext owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The listed shapes are taken at click time and handed to the owner's refresh.
		owner.startRefresh(owner.getListedShapes());
	}
}
