/*
 * A two-valued switch state, either ENABLED or DISABLED.
 */
package unnamed;

public enum EnableState
{
	ENABLED,
	DISABLED
}
