/*
 * Two item measures, AREA and RADIUS, each usable as an Attribute.
 */
package unnamed;

public enum ItemMeasure implements Attribute<Object, Object>
{
	AREA,
	RADIUS
}
