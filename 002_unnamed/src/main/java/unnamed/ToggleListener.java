/*
 * Ignores the action and dockables it is given and reads the owner's active action instead.
 */
package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Passes the active check action's state to the point-of-view panel. */
class ToggleListener implements SelectableDockActionListener {
	final PovDockable owner;

	ToggleListener(PovDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// While the owner is updating, changes are dropped, so state set during that update is not
		// applied back.
		if (!owner.updating) {
			owner.applyMode(owner.activeAction.isSelected());
		}
	}
}
