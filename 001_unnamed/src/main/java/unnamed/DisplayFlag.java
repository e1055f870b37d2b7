/*
 * Flags for whether something is drawn, drawn in 3D, or drawn in the map.
 */
package unnamed;

public enum DisplayFlag
{
	DRAWN,
	DRAWN_IN_3D,
	DRAWN_IN_MAP
}
