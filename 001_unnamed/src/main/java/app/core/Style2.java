/*
 * Tile styles; isValid only checks that a style is not null.
 */
package app.core;

public enum Style2
{
	STANDARD,
	octreeFilterPointQuality;

	public static boolean isValid(Style2 style)
	{
		return style != null;
	}
}
