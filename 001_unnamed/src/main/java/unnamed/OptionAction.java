package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The action of a preset button: hands the click to its option panel. */
class OptionAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final RadioOptionPanel owner;

	OptionAction(RadioOptionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The same event is passed on, so the owner sees the button as its source.
		owner.actionPerformed(e);
	}
}
