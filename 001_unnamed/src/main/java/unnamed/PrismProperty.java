package unnamed;

/** The properties a prism shape adds to those of its base: its height, its base and top areas, its volume. */
public enum PrismProperty implements Attribute<Object, Object>
{
	HEIGHT,
	AREA,
	AREAUV,
	VOLUME,
	/**
	 * Also keys the table of the top's vertices.
	 */
	TOP_VERTEX_TABLE
}
