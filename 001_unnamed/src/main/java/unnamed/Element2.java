package unnamed;

public interface Element2 {
	Object getValue(Attribute attribute);

	String getKey();

	boolean trySetValue(Attribute attribute, Object value, boolean notify);

	Object getChildren();

	default String getName() {
		return getKey();
	}

	default boolean setValue(Attribute attribute, Object value, boolean notify) {
		return trySetValue(attribute, value, notify);
	}

	/** ENABLED when the element has a value for the attribute, else READ_ONLY. */
	default EditMode2 modeOf(Attribute attribute, Object context) {
		return getValue(attribute) != null ? EditMode2.ENABLED : EditMode2.READ_ONLY;
	}
}
