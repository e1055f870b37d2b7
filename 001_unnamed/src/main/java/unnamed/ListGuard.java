/*
 * A button action that also acts as its own guard. react accepts only the dockable given at
 * construction, and getSource always hands back the one source, built once, that places this
 * action at the right-hand guard position.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Saves the entry list of the project; offered on the list dockable. */
public class ListGuard extends SimpleButtonAction implements ActionGuard {
	private final Dockable dockable;
	private final CoordinateProject document;
	private final DockActionSource source;

	public ListGuard(Dockable dockable, CoordinateProject document) {
		this.dockable = dockable;
		this.document = document;
		source = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT), this);
	}

	@Override
	public void action(Dockable target) {
		super.action(target);
		// Saving runs after the base action and only when the document has a file path; with no
		// path the click does nothing more.
		if (document.filePath != null) {
			document.saveEntries(document.filePath);
		}
	}

	@Override
	public boolean react(Dockable target) {
		return target == dockable;
	}

	@Override
	public DockActionSource getSource(Dockable target) {
		return source;
	}
}
