package unnamed;

/** The properties an extruded shape adds to those of its base: its height, its base and top areas, its volume. */
public enum ExtrudedProperty implements PropertyId {
	/**
	 * The order of the constants sets their ordinals; reordering changes them.
	 */
	HEIGHT,
	AREA,
	AREAUV,
	VOLUME,
	TOP_VERTEX_TABLE;
}
