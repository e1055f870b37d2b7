package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The model view's update-geometry button: draws the selected shape again from its current data and tells the views. */
public class GeometryRefreshAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final transient StringTable owner;

	public GeometryRefreshAction(StringTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All work is left to the owner's context; the event itself is not used.
		owner.context.updateSceneAfterEdit();
	}
}
