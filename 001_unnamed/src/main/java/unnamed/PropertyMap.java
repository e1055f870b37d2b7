package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/** An ordered map of named values with typed look-ups that fall back to a default. */
public class PropertyMap extends LinkedHashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * The map itself under another name; writing through it changes this map.
	 */
	public final Map<Object, Object> map = this;

	/** Whether dragged points snap to the scene, for option maps of a transform. */
	public volatile boolean snap;

	/** The property stored with a value by {@link #put(Object, Object, Object)}, by key. */
	private final Map<Object, Object> tags = new java.util.HashMap<>();

	public PropertyMap() {
	}

	public PropertyMap(Map<?, ?> other) {
		if (other != null) {
			super.putAll(other);
		}
	}

	/** Adds the key with no value. */
	public void putKey(Object key) {
		// A key with a null value still counts for has and contains.
		put(key, null);
	}

	public void add(Object key) {
		putKey(key);
	}

	/** Stores the value together with a property of it, which {@link #getProperty} reads. */
	public Object put(Object key, Object value, Object property) {
		tags.put(key, property);
		return put(key, value);
	}

	/** Sets the property stored with the key's value, or the value where it has none. */
	public void setProperty(Object key, Object value) {
		// Once a key has a property, this changes only the property and leaves the value.
		if (tags.containsKey(key)) {
			tags.put(key, value);
		} else {
			put(key, value);
		}
	}

	@Override
	public Object remove(Object key) {
		tags.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear() {
		tags.clear();
		super.clear();
	}

	public void set(Object key, Object value) {
		put(key, value);
	}

	public Object getObject(Object key) {
		return get(key);
	}

	/** Takes in the values of the source, where it holds any. */
	public void addSource(ValueSource source) {
		// Only sources that are also maps add anything; others are ignored.
		if (source instanceof Map) {
			merge((Map<?, ?>) source);
		}
	}

	/** The property stored with the key's value, or the value where it has none. */
	public Object getProperty(Object key) {
		// Presence is tested, not null, so a stored null property hides the value.
		return tags.containsKey(key) ? tags.get(key) : get(key);
	}

	public Object getValue(Object key) {
		return get(key);
	}

	public boolean has(Object key) {
		return containsKey(key);
	}

	public boolean contains(Object key) {
		return containsKey(key);
	}

	/** The key at the given position, in the order the keys were added. */
	public Object keyAt(int index) {
		int i = 0;
		for (Object key : keySet()) {
			// Walks the keys from the start, so time grows with the index: with keys a, b, c,
			// keyAt(1) is b.
			if (i++ == index) {
				return key;
			}
		}
		throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
	}

	/** The entries of the map (each a {@link Map.Entry} of key and value), in order. */
	public Set<Object> keys() {
		// Despite the name, the set holds the entries, not the keys.
		return new LinkedHashSet<>(entrySet());
	}

	/** The entries with keys and values as text. */
	public Set<Map.Entry<String, String>> entries() {
		Set<Map.Entry<String, String>> out = new LinkedHashSet<>();
		for (Map.Entry<Object, Object> e : entrySet()) {
			out.add(new AbstractMap.SimpleEntry<>(String.valueOf(e.getKey()),
					e.getValue() == null ? null : String.valueOf(e.getValue())));
		}
		return out;
	}

	public Object[] toArray() {
		// Values only, in key order; keys are left out.
		return values().toArray();
	}

	public void addAll(Map<?, ?> other) {
		merge(other);
	}

	public PropertyMap copy() {
		return new PropertyMap(this);
	}

	public void merge(Map<?, ?> other) {
		if (other != null) {
			super.putAll(other);
		}
	}

	public <T> T get(Object key, Class<T> type) {
		Object value = get(key);
		// Null when the key is missing or the value has another type; no conversion is tried.
		return type.isInstance(value) ? type.cast(value) : null;
	}

	public <T> T getAs(Object key, Class<T> type) {
		return get(key, type);
	}

	public <T> T getAs(Object key, Class<T> type, T fallback) {
		return getOrDefault(key, type, fallback);
	}

	public <T> T getVector(Object key, Class<T> type, T fallback) {
		return getOrDefault(key, type, fallback);
	}

	public <T> T getOrDefault(Object key, Class<T> type, T fallback) {
		T value = get(key, type);
		// A stored null and a value of the wrong type both give the fallback.
		return value == null ? fallback : value;
	}

	public String getString(Object key) {
		return getString(key, null);
	}

	public String getString(Object key, String fallback) {
		Object value = get(key);
		return value == null ? fallback : value.toString();
	}

	/** The value as text, or the fallback as text when there is none. */
	@Override
	public String getOrDefault(Object key, Object fallback) {
		Object value = get(key);
		if (value == null) {
			value = fallback;
		}
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(Object key, boolean fallback) {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Text other than "true" in any case gives false, not the fallback: "yes" gives false.
		return value == null ? fallback : Boolean.parseBoolean(value.toString().trim());
	}

	public int getInt(Object key, int fallback) {
		Number n = number(key);
		// Text is parsed as a double and cut: "3.9" gives 3; text that won't parse gives the
		// fallback.
		return n == null ? fallback : n.intValue();
	}

	public double getDouble(Object key, double fallback) {
		Number n = number(key);
		return n == null ? fallback : n.doubleValue();
	}

	public float getFloat(Object key, float fallback) {
		Number n = number(key);
		return n == null ? fallback : n.floatValue();
	}

	private Number number(Object key) {
		Object value = get(key);
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value == null) {
			return null;
		}
		try {
			// Trimmed first, so " 2.5 " reads as 2.5; "NaN" and "Infinity" parse too.
			return Double.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Reads key=value lines (java.util.Properties syntax) into this map. */
	public PropertyMap load(String text) {
		if (text == null) {
			return this;
		}
		Properties p = new Properties();
		try {
			p.load(new StringReader(text));
		} catch (IOException e) {
			// The checked IOException is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
		// Keys in the text overwrite existing ones, other keys stay; new keys follow Properties'
		// order, not the text's.
		for (String name : p.stringPropertyNames()) {
			put(name, p.getProperty(name));
		}
		return this;
	}

	public PropertyMap mergeFrom(String text) {
		return load(text);
	}

	public static PropertyMap parse(String text) {
		return new PropertyMap().load(text);
	}

	/** Drops the values held for a change in progress once the change is done with. */
	public void flush() {
		// Drops the stored properties as well.
		clear();
	}

	/** Drops every value. */
	public void reset() {
		clear();
	}
}
