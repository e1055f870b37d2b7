/*
 * Names the two kinds of protection the program can be set up with.
 */
package unnamed;

public enum ProtectionType {
	LICENSE4J,
	CRYPTLEX
}
