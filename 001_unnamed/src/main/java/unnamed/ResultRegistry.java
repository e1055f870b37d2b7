/*
 * Stores named results in insertion order; putting a name again replaces its value. Lookups return
 * the value only when it is an instance of the requested type, else null.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResultRegistry {
	private final Map<String, Object> results = new LinkedHashMap<>();

	public void put(String name, Object value) {
		results.put(name, value);
	}

	public <T> T find(String name, Class<T> type) {
		Object value = results.get(name);
		return type.isInstance(value) ? type.cast(value) : null;
	}

	public <T> T get(String name, Class<T> type) {
		return find(name, type);
	}
}
