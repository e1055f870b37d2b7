package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Computes the listed shapes again as one batch and reports how many changed. */
class ActionOne extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final PanelContext owner;

	ActionOne(PanelContext owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both flags false; the shapes are the ones listed at click time.
		owner.runBatchOperation(owner.getListedShapes(), false, false);
	}
}
