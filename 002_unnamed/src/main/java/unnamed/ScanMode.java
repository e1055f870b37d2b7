/*
 * Three exclusive modes: SCAN_ONLY, UHD_ONLY, or BOTH together.
 */
package unnamed;

public enum ScanMode
{
	SCAN_ONLY,
	UHD_ONLY,
	BOTH
}
