/*
 * A component listener that revalidates the given licence dialog each time the watched component
 * is resized.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class LayoutListener extends ComponentAdapter {
	private final LicenseDialog dialog;

	public LayoutListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dialog.validate();
	}
}
