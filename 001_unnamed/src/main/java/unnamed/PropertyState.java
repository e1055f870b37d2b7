/*
 * Whether a property can be edited or may only be read.
 */
package unnamed;

public enum PropertyState
{
	ENABLED,
	READ_ONLY
}
