/*
 * Enumeration of handle modes; NONE is its only constant.
 */
package unnamed;

public enum HandleModes
{
	NONE
}
