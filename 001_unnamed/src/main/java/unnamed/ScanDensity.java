/*
 * Lists the density kinds a scan can carry, with UNDEFINED when unknown.
 */
package unnamed;

public enum ScanDensity {
	UNDEFINED, SCAN, UHD, SCANUHD
}
