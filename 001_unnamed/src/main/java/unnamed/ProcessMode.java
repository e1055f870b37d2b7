/*
 * Two processing modes, FULL and PREVIEW, with no data of their own.
 */
package unnamed;

public enum ProcessMode {
	FULL,
	PREVIEW
}
