/*
 * Declares a view contract that supplies one AWT component for display.
 */
package unnamed;

import java.awt.Component;

public interface DockableView {
	Component getDisplayComponent();
}
