package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Saved values of an object's state, by name. */
public class PropertySet {
	/**
	 * Names keep the order they were first put in. Putting a name again replaces its value in
	 * place.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public Object get(String name) {
		return values.get(name);
	}

	/**
	 * Same as get.
	 */
	public Object getValue(String name) {
		return get(name);
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}
}
