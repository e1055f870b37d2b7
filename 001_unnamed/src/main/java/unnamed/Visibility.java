/*
 * Enumerates a visibility setting; HIDE is its only constant.
 */
package unnamed;

public enum Visibility
{
	HIDE
}
