/*
 * Disposes a dialog as soon as the mouse pointer leaves its area.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

class DialogMouseAdapter extends MouseAdapter {

	final JDialog dialog;

	DialogMouseAdapter(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Exit events also fire when the pointer moves onto a child component; the screen-bounds
		// test keeps the dialog open then.
		if (!dialog.getBounds().contains(e.getLocationOnScreen()))
			dialog.dispose();
	}
}
