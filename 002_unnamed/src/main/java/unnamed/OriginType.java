package unnamed;

/** Where the origin of a coordinate system comes from. */
public enum OriginType {
	/**
	 * The only kind: an origin the user sets.
	 */
	USER_DEFINED
}
