package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The changes of a project or group, told to its listeners with their kind, source and data. */
public class ChangeEvents {

	/** Hears of a change. */
	public interface Listener {
		void changed(ChangeType type, Object source, boolean flag, Object data);
	}

	/**
	 * Copy-on-write, so listeners may add or remove listeners while a fire is running.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(Listener listener) {
		// Null and repeated listeners are ignored, so each is told once per fire, in the order
		// added.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void fire(ChangeType type, Object source, boolean flag, Object data) {
		for (Listener listener : listeners) {
			listener.changed(type, source, flag, data);
		}
	}

	public void fire(ChangeType type, Object source, boolean flag) {
		fire(type, source, flag, null);
	}

	/** Tells of a change to one item of the source. */
	public void fireItem(ChangeType type, Object source, boolean flag, Object item) {
		fire(type, source, flag, item);
	}
}
