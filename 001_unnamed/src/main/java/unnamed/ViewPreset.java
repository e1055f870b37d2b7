/*
 * A single preset constant; the enum carries no data.
 */
package unnamed;

public enum ViewPreset
{
	BIRDS_EYE
}
