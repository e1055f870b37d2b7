/*
 * Dock action listener that hides the owner when the check action is selected for a dockable and
 * shows it when the action is deselected.
 */
package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Passes the check action's new state to the panorama view. */
class HideToggleListener implements SelectableDockActionListener {
	final PanoramaDockable owner;

	HideToggleListener(PanoramaDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// Only the first dockable is consulted; an empty set leaves the owner as it is.
		for (Dockable dockable : dockables) {
			owner.setVisible(!action.isSelected(dockable));
			return;
		}
	}
}
