/*
 * Focus modes of which LOOKAT is the only constant.
 */
package unnamed;

public enum FocusMode
{
	LOOKAT
}
