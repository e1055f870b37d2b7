/*
 * How a file chooser is used: open one file, open several, or save one.
 */
package unnamed;

public enum ChooserType {
	OPEN_ONE,
	OPEN_MULTIPLE,
	SAVE_ONE
}
