/*
 * An event with an optional source and a map of named properties; a missing property and a stored
 * null both read as null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ModelEvent {
	private final Object source;
	private final Map<String, Object> properties = new HashMap<>();

	public ModelEvent() {
		this(null);
	}

	public ModelEvent(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public void put(String key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}
}
