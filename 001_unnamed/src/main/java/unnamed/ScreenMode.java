/*
 * A single constant, CHANGE_SCREEN_SCALE.
 */
package unnamed;

public enum ScreenMode
{
	CHANGE_SCREEN_SCALE
}
