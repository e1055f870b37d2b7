/*
 * Re-centres the about dialog over its owner each time its size changes, so growing content stays
 * centred.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class DialogBoundsListener extends ComponentAdapter {
	private final AboutDialog dialog;

	public DialogBoundsListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// With a null owner, setLocationRelativeTo centres the dialog on the screen.
		dialog.setLocationRelativeTo(dialog.getOwner());
	}
}
