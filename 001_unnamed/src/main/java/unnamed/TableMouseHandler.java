package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Hands the mouse events of a table to the window that shows it. */
public class TableMouseHandler extends MouseAdapter {
	/**
	 * Only click, press and release are passed on; enter, exit, motion and wheel events go
	 * nowhere.
	 */
	final MouseListener owner;

	public TableMouseHandler(MouseListener owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.mouseClicked(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		owner.mouseReleased(e);
	}
}
