/*
 * Names two button states, LIST and HOVER, with no behaviour attached.
 */
package unnamed;

public enum ButtonState {
	LIST,
	HOVER
}
