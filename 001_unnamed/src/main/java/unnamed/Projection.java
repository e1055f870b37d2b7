/*
 * The two ways a view can project the scene: perspective or orthographic.
 */
package unnamed;

public enum Projection
{
	PERSPECTIVE,
	ORTHOGRAPHIC
}
