/*
 * The three phases, in declared order: DETECT, PROPAG and TEXTURING.
 */
package unnamed;

public enum Phase
{
	DETECT,
	PROPAG,
	TEXTURING
}
