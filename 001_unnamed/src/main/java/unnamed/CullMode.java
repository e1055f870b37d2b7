/*
 * An enum with one culling constant, named for a bounding-box-against-frustum test.
 */
package unnamed;

public enum CullMode
{
	BOUNDING_BOX_INTERSECTS_FRUSTUM
}
