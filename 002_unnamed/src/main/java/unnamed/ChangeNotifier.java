package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeNotifier {
	private static final ChangeNotifier INSTANCE = new ChangeNotifier();

	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public static ChangeNotifier getInstance() {
		return INSTANCE;
	}

	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	public void fireChanged() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
