package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The tasks of one job, reported together. */
public class TaskGroup {
	private final String name;
	private final List<Object> tasks = new ArrayList<>();
	private final List<ProgressListener> listeners = new ArrayList<>();
	/**
	 * Volatile, so a dispose on another thread stops run before its next task.
	 */
	private volatile boolean disposed;

	public TaskGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void add(Object task) {
		tasks.add(task);
	}

	public List<Object> getTasks() {
		return tasks;
	}

	public void addListener(ProgressListener listener) {
		listeners.add(listener);
	}

	/** Runs the tasks that can run, in order, until the job is disposed. */
	public void run() {
		// Works on a copy, so tasks added during a run wait for the next one. Tasks that are not
		// Runnable are skipped.
		for (Object task : new ArrayList<>(tasks)) {
			if (disposed) {
				return;
			}
			if (task instanceof Runnable runnable) {
				runnable.run();
			}
		}
	}

	/** Stops the job: no further task runs and no listener is kept. */
	public void dispose() {
		disposed = true;
		listeners.clear();
	}
}
