/*
 * Static registry of Observers, either grouped by topic or kept as plain handlers, together with a
 * shared locale. refreshLocale stores the new locale, then calls update(null, locale) on every
 * topic observer and after them on every handler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ParameterEvents {
	private static final Map<String, List<Observer>> observers = new LinkedHashMap<>();
	private static final List<Observer> handlers = new CopyOnWriteArrayList<>();
	/**
	 * Volatile, so a locale set on one thread is seen by readers on other threads without locking.
	 */
	private static volatile Locale locale = Locale.getDefault();

	private ParameterEvents() {
	}

	public static synchronized void register(Observer observer, String topic) {
		observers.computeIfAbsent(topic, key -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public static void addHandler(Observer handler) {
		handlers.add(handler);
	}

	public static Locale getLocale() {
		return locale;
	}

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
	}

	public static void refreshLocale(Locale newLocale) {
		setLocale(newLocale);
		// Observers are copied while holding the class lock but notified after it is released, so
		// an observer that registers another neither blocks nor changes this loop.
		List<Observer> targets = new ArrayList<>();
		synchronized (ParameterEvents.class) {
			for (List<Observer> list : observers.values()) {
				targets.addAll(list);
			}
		}
		targets.addAll(handlers);
		for (Observer observer : targets) {
			observer.update(null, newLocale);
		}
	}
}
