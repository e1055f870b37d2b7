/*
 * Dock action guard that adds a save button to one dockable. react matches the target by identity,
 * and getSource returns the single source built in the constructor. A click first runs the
 * inherited action, then saves the document's selected entry with the preserveState flag, then
 * writes its points to the output path, each step only when its value is set.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/** Saves the selected entry and the point list; offered on the work panel. */
public class WorkGuard extends SimpleButtonAction implements ActionGuard {
	private final Dockable dockable;
	private final CoordinateProject document;
	private final boolean preserveState;
	private final DockActionSource source;

	public WorkGuard(Dockable dockable, CoordinateProject document, boolean preserveState) {
		this.dockable = dockable;
		this.document = document;
		this.preserveState = preserveState;
		// The source is built once, with a hint that places the guard's action at the right.
		source = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT), this);
	}

	@Override
	public void action(Dockable target) {
		super.action(target);
		if (document.selectedEntry != null) {
			document.selectedEntry.save(preserveState);
		}
		if (document.outputPath != null) {
			document.savePoints(document.outputPath);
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
