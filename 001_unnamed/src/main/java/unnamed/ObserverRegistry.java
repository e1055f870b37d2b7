/*
 * Keeps its own observer lists keyed by AssemblyKey.name(), apart from Observable's inherited
 * list, so keys with equal names share one list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/** The observers of each option key; tells them the new value of their option. */
@SuppressWarnings("deprecation")
public class ObserverRegistry extends Observable {
	private final Map<String, List<Observer>> observers = new LinkedHashMap<>();

	public synchronized void addObserver(AssemblyKey key, Observer observer) {
		List<Observer> list = observers.computeIfAbsent(key.name(), k -> new ArrayList<>());
		// Adding the same observer twice under one key registers it once.
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void removeObserver(AssemblyKey key, Observer observer) {
		List<Observer> list = observers.get(key.name());
		if (list != null) {
			list.remove(observer);
		}
	}

	public void notifyObservers(AssemblyKey key, Object value) {
		List<Observer> list;
		synchronized (this) {
			// Copies the list under the lock and notifies outside it, so observers may add or
			// remove observers while being told, and no lock is held while they run.
			list = new ArrayList<>(observers.getOrDefault(key.name(), List.of()));
		}
		for (Observer observer : list) {
			observer.update(this, value);
		}
	}
}
