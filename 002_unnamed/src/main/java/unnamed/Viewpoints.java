package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The point-of-view windows of the program. */
public final class Viewpoints {
	private static final Viewpoints INSTANCE = new Viewpoints();

	private Viewpoints() {
	}

	public static Viewpoints getInstance() {
		return INSTANCE;
	}

	/** The registered point-of-view views, without the walk-through 3D viewer; with {@code showingOnly} those shown. */
	public List<PovPresenter> getViewpoints(boolean showingOnly) {
		// A new list on each call, so changing it leaves the views untouched.
		List<PovPresenter> views = new ArrayList<>();
		AppContext.getInstance().forEachView(view -> {
			// The walk viewer is left out even when it is registered and shown.
			if (!(view instanceof WalkViewer3D)) {
				views.add(view);
			}
		}, !showingOnly);
		return views;
	}
}
