package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Passes the flag check action's state to the point-of-view panel: selected clears the flag. */
class FlagListener implements SelectableDockActionListener {
	final PovDockable owner;

	FlagListener(PovDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// Ignored while the panel is updating itself, so its own state changes are not passed back
		// as user changes.
		if (!owner.updating) {
			owner.setFlag(!owner.flagAction.isSelected());
		}
	}
}
