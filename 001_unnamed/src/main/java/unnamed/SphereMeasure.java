package unnamed;

/** The measures a sphere adds to the item's own: its surface area and its volume. */
public enum SphereMeasure implements Attribute<Object, Object>
{
	/**
	 * The constants carry no data, and both Attribute type arguments stay Object.
	 */
	AREA,
	VOLUME
}
