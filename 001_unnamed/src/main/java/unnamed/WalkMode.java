/*
 * Enumerates walk modes; DEFAULT is the only constant declared.
 */
package unnamed;

public enum WalkMode
{
	DEFAULT
}
