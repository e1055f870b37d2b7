package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The running application's shared state: its environment, the item being worked on and the selected items. */
public final class AppRuntime {
	private static final AppRuntime INSTANCE = new AppRuntime();
	private static volatile Environment3 environment;
	private static volatile DataItem current;

	private final List<Object> selection = new ArrayList<>();

	private AppRuntime() {
	}

	public static AppRuntime get() {
		return INSTANCE;
	}

	/** The item being worked on, or null. */
	public static DataItem getCurrent() {
		return current;
	}

	public static void setCurrent(DataItem item) {
		current = item;
	}

	/** The environment of the working directory, made when first asked for. */
	public static synchronized Environment3 getEnvironment() {
		// Built once from the working directory at the first call; later calls return the same
		// environment.
		if (environment == null) {
			environment = new Environment3(AppState.getWorkingDir());
		}
		return environment;
	}

	/** The holder the views register their parts with. */
	public static AppHolder getHolder() {
		return AppHolder.getInstance();
	}

	/** Makes the item the only selected one. */
	public synchronized void select(Object item) {
		selection.clear();
		if (item != null) {
			selection.add(item);
		}
	}

	public synchronized List<Object> getSelection() {
		// A copy, so callers can go through it while select changes the selection.
		return new ArrayList<>(selection);
	}

	/** Runs the job in the background; then, where given, what is to follow it. */
	public void push(Runnable job, Runnable whenDone) {
		// A new daemon thread per job, which does not keep the program alive at exit; whenDone
		// runs on that thread, and not at all when the job throws.
		Thread worker = new Thread(() -> {
			job.run();
			if (whenDone != null) {
				whenDone.run();
			}
		}, "runtime-job");
		worker.setDaemon(true);
		worker.start();
	}
}
