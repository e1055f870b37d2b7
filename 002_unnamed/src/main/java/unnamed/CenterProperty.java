package unnamed;

/** The coordinates of an object's centre, as properties. */
public enum CenterProperty implements PropertyId {
	/**
	 * One property for each axis of the centre.
	 */
	CENTER_X,
	CENTER_Y,
	CENTER_Z;
}
