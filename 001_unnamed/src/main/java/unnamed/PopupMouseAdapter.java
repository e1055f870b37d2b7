/*
 * Opens the given popup menu at the mouse position whenever a press or release is the platform's
 * popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupMouseAdapter extends MouseAdapter {

	private final JPopupMenu popup;

	PopupMouseAdapter(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showIfTrigger(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showIfTrigger(e);
	}

	/**
	 * Both press and release are checked because platforms differ on which of the two events
	 * carries the popup trigger.
	 */
	private void showIfTrigger(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
