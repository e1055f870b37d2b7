package unnamed;

public interface PropertyId {
	/**
	 * The single standard id, usable as a plain PropertyId.
	 */
	PropertyId EXTENSIONS = Standard.EXTENSIONS;

	String name();

	default String getLabel() {
		return name();
	}

	default ItemType2 getItemType() {
		return ItemType2.STRING;
	}

	/** How the entity shows this property; hidden unless the entity says otherwise. */
	default ItemState getState(PropertySource entity) {
		Object state = entity.getState(this, ItemState.HIDDEN);
		// A stored value that isn't an ItemState also falls back to hidden.
		return state instanceof ItemState itemState ? itemState : ItemState.HIDDEN;
	}

	default boolean matches(String name) {
		// Case is ignored, so "Name" matches "NAME". A null name() never matches.
		return name() != null && name().equalsIgnoreCase(name);
	}

	default <T> T as(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	default <T> T asType(Class<T> type) {
		return as(type);
	}

	/** This property as the given kind, null when it is of another. */
	default <T> T cast(Class<T> type) {
		return as(type);
	}

	enum Standard implements PropertyId {
		EXTENSIONS;
	}
}
