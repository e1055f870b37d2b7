/*
 * A two-valued mode, NONE or CLASH.
 */
package unnamed;

public enum ClashMode
{
	NONE,
	CLASH
}
