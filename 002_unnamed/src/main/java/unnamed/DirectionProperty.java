package unnamed;

/** The components of an object's three axes, as properties. */
public enum DirectionProperty implements PropertyId {
	/**
	 * Named by axis, then component: DIR_X_Y is the Y component of the X axis.
	 */
	DIR_X_X,
	DIR_X_Y,
	DIR_X_Z,
	DIR_Y_X,
	DIR_Y_Y,
	DIR_Y_Z,
	DIR_Z_X,
	DIR_Z_Y,
	DIR_Z_Z;
}
