/*
 * Three constants, APPLICATION, PROJECT and CUSTOM, with ordinals 0 to 2.
 */
package unnamed;

public enum PathMode {
	APPLICATION,
	PROJECT,
	CUSTOM
}
