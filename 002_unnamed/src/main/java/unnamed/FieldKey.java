package unnamed;

/** The fields every entity has, as properties. */
public enum FieldKey implements PropertyId {
	/**
	 * Each constant is a property id that every entity carries.
	 */
	NAME,
	CREATOR,
	DATE_CREATED;
}
