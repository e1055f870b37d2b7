package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The model view's apply button: computes the selected shape again with its changed settings and draws it. */
public class ApplyAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Marked transient, so the owning table is not serialised with the action.
	 */
	private final transient StringTable owner;

	public ApplyAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseShape shape = owner.context.getSelectedObject();
		PanelContext controller = owner.context.getController();
		// Does nothing unless a shape is selected and a controller is set.
		if (shape != null && controller != null) {
			controller.refreshObjectView(shape, true, false);
		}
	}
}
