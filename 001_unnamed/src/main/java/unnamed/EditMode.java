/*
 * Five edit modes, and each constant is also an Attribute from Object to Object.
 */
package unnamed;

public enum EditMode implements Attribute<Object, Object>
{
	DEFAULT,
	AREA,
	COMPONENTS,
	NUM_POINTS,
	VERTEX_TABLE
}
