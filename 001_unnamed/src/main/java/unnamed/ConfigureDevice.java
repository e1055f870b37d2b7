/*
 * An enumeration with a single constant, MSZ.
 */
package unnamed;

public enum ConfigureDevice {
	MSZ
}
