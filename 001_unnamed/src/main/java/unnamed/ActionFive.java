package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Asks for the percentages the board's shapes are checked with. */
class ActionFive extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final PanelContext owner;
	final Entity board;

	ActionFive(PanelContext owner, String name, Entity board) {
		super(name);
		this.owner = owner;
		this.board = board;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.askParameters();
	}
}
