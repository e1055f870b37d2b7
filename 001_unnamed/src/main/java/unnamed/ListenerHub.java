package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of the library tree, which its libraries and the tree tell about picked and changed libraries. */
public class ListenerHub {
	/**
	 * Copy-on-write, so adds and removes from other threads never disturb a copy being taken.
	 */
	private final List<Selectable> listeners = new CopyOnWriteArrayList<>();

	public void addListener(Selectable listener) {
		// Null and a listener already present (by equals) are ignored, so each listener is held
		// once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Selectable listener) {
		listeners.remove(listener);
	}

	public Selectable[] getSelectables() {
		return listeners.toArray(new Selectable[0]);
	}
}
