/*
 * Names the two kinds of licence the code tells apart.
 */
package unnamed;

public enum LicenceType {
	LICENSE4J,
	CRYPTLEX
}
