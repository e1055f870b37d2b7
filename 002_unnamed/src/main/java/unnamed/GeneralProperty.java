package unnamed;

/** The properties every shape shows: its area, its parts, the number of its points and the table of its vertices. */
public enum GeneralProperty implements PropertyId {
	/**
	 * Declaration order fixes each constant's ordinal; reordering changes ordinal-based uses.
	 */
	AREA,
	COMPONENTS,
	NUM_POINTS,
	VERTEX_TABLE;
}
