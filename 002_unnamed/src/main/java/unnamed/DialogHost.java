/*
 * Gives dialogs the window to use as their parent.
 */
package unnamed;

import java.awt.Window;

public interface DialogHost {
	Window getParentWindow();
}
