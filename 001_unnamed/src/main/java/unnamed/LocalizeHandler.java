package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the element of a property panel in the active view: the view goes back to where the whole scene is seen. */
public class LocalizeHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient: after deserialization the owner is null.
	 */
	private final transient Object owner;

	public LocalizeHandler(Object owner, String name) {
		super(name);
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AppState state = AppState.getInstance();
		// With no app state or no active view nothing happens; only views that are DebugFlags are
		// centered.
		ViewComponent view = state == null ? null : state.getActiveView();
		if (view instanceof DebugFlags) {
			((DebugFlags) view).centerView();
		}
	}
}
