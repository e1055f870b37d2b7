/*
 * Keeps one static list of listeners; post logs the message first, then hands it to each listener
 * in the order they were added, on the caller's thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Posts short notices to whoever listens, and to the log. */
public final class Notifier {
	/**
	 * A copy-on-write list lets listeners add or remove themselves during post; the loop runs over
	 * the list as it was when post began.
	 */
	private static final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

	private Notifier() {
	}

	public static void addListener(Consumer<String> listener) {
		listeners.add(listener);
	}

	public static void removeListener(Consumer<String> listener) {
		listeners.remove(listener);
	}

	public static void post(String message) {
		Log.logger.info(message);
		for (Consumer<String> listener : listeners) {
			listener.accept(message);
		}
	}
}
