/*
 * Mouse listener that shows its popup menu at the pointer, in the clicked component's coordinates,
 * when the event is a popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JPopupMenu;

public class PopupTrigger extends MouseAdapter {
	private final JPopupMenu popupMenu;

	public PopupTrigger(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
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
	 * Called on both press and release, since the popup trigger arrives on the press on some
	 * platforms and on the release on others.
	 */
	private void showIfTrigger(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
