package unnamed;

/** What a property panel shows the rows of: a document of the project, a group of commands or an entity. */
public interface PropertySource {
	String getName();

	String getTypeName();

	Object getValue(Object key);

	/** The value under the key, or the fallback where there is none. */
	default Object getState(Object key, Object fallback) {
		Object value = getValue(key);
		// A stored null also gives the fallback, so null can't be told apart from missing.
		return value != null ? value : fallback;
	}

	/** The name for the name field; the value under the key for the others. */
	default Object getField(FieldKey key) {
		// NAME is always read from getName, never from getValue.
		return key == FieldKey.NAME ? getName() : getValue(key);
	}
}
