/*
 * Names two display modes: a list and a hover mode.
 */
package unnamed;

public enum DisplayMode {
	LIST,
	HOVER
}
