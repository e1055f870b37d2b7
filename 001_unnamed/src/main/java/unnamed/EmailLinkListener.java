/*
 * Turns mouse events into a mail link. A click opens the desktop mail client addressed to the
 * stored address, hovering sets a hand cursor on the whole dialog, and leaving restores the
 * default cursor.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class EmailLinkListener extends MouseAdapter {
	private final AboutDialog dialog;
	private final String address;

	public EmailLinkListener(AboutDialog dialog, String address) {
		this.dialog = dialog;
		this.address = address;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicks do nothing where the desktop or its mail action is unsupported.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
			return;
		}
		try {
			// This URI constructor quotes illegal characters in the address.
			Desktop.getDesktop().mail(new URI("mailto", address, null));
		} catch (IOException | URISyntaxException ex) {
			Log.logger.error("Cannot open mail client for " + address + ": " + ex.getMessage());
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
