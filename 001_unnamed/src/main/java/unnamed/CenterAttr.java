/*
 * Attribute keys for the three center coordinates and a matrix.
 */
package unnamed;

public enum CenterAttr implements Attribute<Object, Object>
{
	CENTER_X,
	CENTER_Y,
	CENTER_Z,
	MATRIX
}
