/*
 * Applies the action's selected state for the first dockable in the changed set to the panorama
 * dockable's follow setting and ignores the rest. An empty set changes nothing.
 */
package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Passes the check action's new state to the panorama view. */
class FollowToggleListener implements SelectableDockActionListener {
	final PanoramaDockable owner;

	FollowToggleListener(PanoramaDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		for (Dockable dockable : dockables) {
			owner.setFollowing(action.isSelected(dockable));
			return;
		}
	}
}
