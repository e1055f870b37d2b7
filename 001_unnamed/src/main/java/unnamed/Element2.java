package unnamed;

public interface Element2 {
	/** The element that holds no values. */
	Element2 DEFAULT = new Element2() {
		@Override
		public Object getValue(Attribute attribute) {
			return null;
		}

		@Override
		public String getKey() {
			return "";
		}

		@Override
		public boolean trySetValue(Attribute attribute, Object value, boolean notify) {
			// Writes to the empty element are always refused and report false.
			return false;
		}

		@Override
		public Object getChildren() {
			// An immutable empty list.
			return java.util.List.of();
		}
	};

	Object getValue(Attribute attribute);

	String getKey();

	boolean trySetValue(Attribute attribute, Object value, boolean notify);

	Object getChildren();

	default String getName() {
		return getKey();
	}

	/** The value of the property on this element as text, empty where it has none. */
	default String getText(Property property) {
		// The property reads its value from this element, and null becomes empty text.
		Object value = property.readValue(this);
		return value == null ? "" : value.toString();
	}

	default boolean setValue(Attribute attribute, Object value, boolean notify) {
		return trySetValue(attribute, value, notify);
	}

	/** ENABLED when the element has a value for the attribute, else READ_ONLY. */
	default EditMode2 modeOf(Attribute attribute, Object context) {
		// A null value counts as no value, so an attribute holding null is read-only.
		return getValue(attribute) != null ? EditMode2.ENABLED : EditMode2.READ_ONLY;
	}

	static ValueBinding bindEditable(FormHost host, String field, java.util.function.Function<Element2, Object> reader,
		java.util.function.BiConsumer<Element2, Object> writer, java.util.function.Function<Object, EditMode2> access) {
		return new ValueBinding(host, field, reader, writer, access);
	}

	/** A form field of an element: its kind, label, how it is read and written, and whether it can be edited. */
	static <O, V> Attribute<O, V> create(FormHost host, String label, java.util.function.Function<O, V> getter,
		java.util.function.BiPredicate<O, V> setter, java.util.function.Function<O, EditMode2> access) {
		// Only ENABLED stays editable. READ_ONLY and HIDDEN both become READ_ONLY.
		return SimpleAttribute.create(host, label, getter, setter,
			owner -> access.apply(owner) == EditMode2.ENABLED ? EditState.ENABLED : EditState.READ_ONLY);
	}

	static ValueBinding bindReadOnly(FormHost host, String field, java.util.function.Function<Element2, Object> reader) {
		// No writer is given, and every element is READ_ONLY.
		return new ValueBinding(host, field, reader, null, element -> EditMode2.READ_ONLY);
	}

	/** The text of one of the element's name fields, empty where it has none. */
	default String get(NameField field) {
		// NAME goes through getName, which defaults to the key.
		if (field == NameField.NAME) {
			return getName();
		}
		// Other fields are looked up as an attribute named after the constant.
		Attribute<?, ?> attribute = Attribute.find(field.name(), this);
		Object value = attribute == null ? null : getValue(attribute);
		// An unknown attribute or a null value gives empty text.
		return value == null ? "" : value.toString();
	}
}
