/*
 * The two edit states an attribute reports: editable or read-only.
 */
package unnamed;

public enum EditState
{
	ENABLED,
	READ_ONLY
}
