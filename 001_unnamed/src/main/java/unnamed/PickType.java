/*
 * Three pick kinds: VERTEX, EDGE and FACE.
 */
package unnamed;

public enum PickType
{
	VERTEX,
	EDGE,
	FACE
}
