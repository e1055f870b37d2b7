/*
 * Mouse listener that opens the given popup menu where the mouse event occurred, if that event is
 * the platform's popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class PopupTriggerListener extends MouseAdapter
{
	private final JPopupMenu popup;

	public PopupTriggerListener(JPopupMenu popup)
	{
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		maybeShow(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		maybeShow(e);
	}

	/**
	 * Checks press and release alike, because which of the two counts as the popup trigger depends
	 * on the platform.
	 */
	private void maybeShow(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
