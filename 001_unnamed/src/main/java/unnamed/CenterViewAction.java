package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Centers the open 3D views on the point of a transform tool panel. */
class CenterViewAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final TransformToolPanel panel;

	CenterViewAction(TransformToolPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AppState state = AppState.getInstance();
		// With no app state yet, there is nothing to center.
		if (state == null) {
			return;
		}
		// Every registered view gets the same point, not only the active one.
		for (Object part : state.getRegistered()) {
			if (part instanceof ViewController view) {
				view.centerOn(panel.getValue(), null, -1.0);
			}
		}
	}
}
