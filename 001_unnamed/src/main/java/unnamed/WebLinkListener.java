/*
 * Opens a target on click and sets the given component's cursor while the mouse is over it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;

public class WebLinkListener extends MouseAdapter {
	private final Component dialog;
	private final String target;

	public WebLinkListener(Component dialog, String target) {
		this.dialog = dialog;
		this.target = target;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Without desktop support a click does nothing.
		if (!Desktop.isDesktopSupported()) {
			return;
		}
		try {
			File file = new File(target);
			// A target that names an existing file is opened with its default application;
			// anything else is parsed as a URI and browsed.
			if (file.exists()) {
				Desktop.getDesktop().open(file);
			} else {
				Desktop.getDesktop().browse(URI.create(target));
			}
		} catch (IOException | IllegalArgumentException ex) {
			// A malformed URI or a failed open is logged, not rethrown.
			Log.logger.error("Cannot open " + target + ": " + ex.getMessage());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		dialog.setCursor(Cursor.getDefaultCursor());
	}
}
