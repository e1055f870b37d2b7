package unnamed;

import java.util.List;

import javax.swing.SwingUtilities;

/** Builds the panel's jobs: a job computes the given shapes again, reports their values and redraws the attached view. */
public final class TaskLauncher {
	/**
	 * Volatile, so a view attached on one thread is seen by create on another.
	 */
	private static volatile ModelViewPanel view;

	private TaskLauncher() {
	}

	/** The view that shows the shapes of the jobs. */
	public static void attach(ModelViewPanel panel) {
		view = panel;
	}

	/** A job over the shapes, null when there is none. */
	public static TaskGroup create(List<BaseShape> shapes, List<PropertyMap> events, String name, PropertyMap options,
			ComponentInfo report) {
		if (shapes == null || shapes.isEmpty()) {
			return null;
		}
		TaskGroup job = new TaskGroup(name);
		for (BaseShape shape : shapes) {
			job.add((Runnable) () -> {
				shape.clearCache();
				shape.setChanged(false);
				// With no report, the values are not reported.
				if (report != null) {
					report.add(shape.getPartName(), SettingsStore.formatTrackerValue(shape));
				}
			});
		}
		// Read once, when the job is built; attaching another view later does not change this job.
		ModelViewPanel target = view;
		if (target != null) {
			// Added last, so the scene redraws after every shape is recomputed; the redraw runs on
			// the event thread.
			job.add((Runnable) () -> SwingUtilities.invokeLater(() -> target.refreshScene(true)));
		}
		return job;
	}
}
