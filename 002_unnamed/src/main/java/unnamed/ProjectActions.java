package unnamed;

import geometry.Point2;
import visibility.Platform3;
import visibility.SelectionManager;

/** The visibility actions of the project's menus. */
public final class ProjectActions {
	/**
	 * One selection manager shared by every caller.
	 */
	private static final SelectionManager SELECTION = new SelectionManager();

	private ProjectActions() {
	}

	public static SelectionManager selection() {
		return SELECTION;
	}

	public static void applyMode(Node2 node, Platform3 mode) {
		SELECTION.setMode(node, mode);
	}

	/**
	 * The region grown from the seed within the angle limit. No segmentation of point clouds is
	 * available to this program, so none is found.
	 */
	public static SelectionNode solve(Project project, IndexFile index, Point2 seed, double angleMax) {
		// Only logs the seed. Callers must handle the null result.
		Log.strings.info("no segmentation available for " + seed);
		return null;
	}
}
