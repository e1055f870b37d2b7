/*
 * Registers this entity with the system clipboard's flavor listeners while active and logs each
 * clipboard change at debug level.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;

/** Follows the changes of the system clipboard while it is active. */
public class Tracker extends Entity implements FlavorListener {
	private boolean active;

	public Tracker() {
		super("tracker", null);
	}

	public synchronized void setActive(boolean active) {
		// The early return stops the listener from being added twice, or removed when it was never
		// added.
		if (this.active == active) {
			return;
		}
		this.active = active;
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		if (active) {
			clipboard.addFlavorListener(this);
		} else {
			clipboard.removeFlavorListener(this);
		}
	}

	@Override
	public void flavorsChanged(FlavorEvent e) {
		Log2.logger.debug("clipboard changed");
	}
}
