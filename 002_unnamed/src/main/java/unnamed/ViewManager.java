package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The dockable views of the application: the ones registered with it. */
public class ViewManager {
	private final AppState app;

	public ViewManager(AppState app) {
		this.app = app;
	}

	/**
	 * Only registered parts that are dockables, in the order they are registered; an empty array
	 * when there are none.
	 */
	public PovDockable[] getDockables() {
		List<PovDockable> dockables = new ArrayList<>();
		for (Object part : app.getRegistered()) {
			if (part instanceof PovDockable dockable) {
				dockables.add(dockable);
			}
		}
		return dockables.toArray(new PovDockable[0]);
	}
}
