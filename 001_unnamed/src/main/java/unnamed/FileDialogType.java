/*
 * Passed to FileDialogBuilder.create: SAVE_ONE gives a save dialog, OPEN_ONE an open dialog.
 */
package unnamed;

public enum FileDialogType
{
	OPEN_ONE,
	SAVE_ONE
}
