package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the hand cursor while the mouse is over a toolbar button. */
class ZoomOutButtonMouseListener extends MouseAdapter {
	final Toolbar owner;

	ZoomOutButtonMouseListener(Toolbar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.setHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.resetMode();
	}
}
