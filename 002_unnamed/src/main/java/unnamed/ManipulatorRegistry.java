/*
 * Keeps release callbacks in one shared instance; release runs each callback registered so far,
 * then forgets it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The manipulators shown in the views; releasing them takes them all away. */
public final class ManipulatorRegistry {
	private static final ManipulatorRegistry INSTANCE = new ManipulatorRegistry();

	private final List<Runnable> releasers = new ArrayList<>();

	private ManipulatorRegistry() {
	}

	public static ManipulatorRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void register(Runnable releaser) {
		releasers.add(releaser);
	}

	public void release() {
		List<Runnable> current;
		synchronized (this) {
			// The list is copied and cleared under the lock and run outside it, so a callback that
			// registers again lands in the next release, not this one.
			current = new ArrayList<>(releasers);
			releasers.clear();
		}
		for (Runnable r : current) {
			r.run();
		}
	}
}
