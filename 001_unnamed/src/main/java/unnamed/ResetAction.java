package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The tool bar button that puts the model view back to its start: the whole model, seen straight on. */
public class ResetAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	/**
	 * transient: the owner is not serialised with the action.
	 */
	private final transient StringTable owner;

	public ResetAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.context.resetView();
	}
}
