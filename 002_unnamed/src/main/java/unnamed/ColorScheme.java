/*
 * Three render schemes: COLOR, GRAY or DEPTH.
 */
package unnamed;

public enum ColorScheme
{
	COLOR,
	GRAY,
	DEPTH
}
