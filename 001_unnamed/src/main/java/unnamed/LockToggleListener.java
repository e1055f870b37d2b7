/*
 * Forwards the new selected state of a selectable dock action to the panorama dockable's
 * applyLock.
 */
package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Passes the check action's new state to the panorama view. */
class LockToggleListener implements SelectableDockActionListener {
	final PanoramaDockable owner;

	LockToggleListener(PanoramaDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// Only the first dockable in the set is asked for its state; an empty set leaves the lock
		// unchanged.
		for (Dockable dockable : dockables) {
			owner.applyLock(action.isSelected(dockable));
			return;
		}
	}
}
