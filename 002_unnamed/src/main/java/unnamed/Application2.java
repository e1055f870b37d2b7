package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The application's selection of an item class, which its views follow. */
public class Application2 {
	private static final Application2 DEFAULT = new Application2();

	/**
	 * Copy-on-write, so a listener may add or remove listeners while being notified.
	 */
	private final List<Consumer<ClassItem>> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Volatile, so a class selected on one thread is seen by getSelectedClass on others.
	 */
	private volatile ClassItem selectedClass;

	public static Application2 getDefault() {
		return DEFAULT;
	}

	public ClassItem getSelectedClass() {
		return selectedClass;
	}

	/** Selects the class and tells the listeners. */
	public void selectClass(ClassItem item) {
		// Stored before notifying, so listeners that ask for the selection see the new class. They
		// are told even when the class is unchanged or null.
		selectedClass = item;
		for (Consumer<ClassItem> listener : listeners) {
			listener.accept(item);
		}
	}

	public void addListener(Consumer<ClassItem> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<ClassItem> listener) {
		listeners.remove(listener);
	}
}
