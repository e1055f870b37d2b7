/*
 * Opens a context menu of the bound component's child items at the mouse point, working from a
 * snapshot of the list; it shows nothing when there are none.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

class BindingMouseListener extends MouseAdapter
{
	final BoundComponent<?> owner;

	BindingMouseListener(BoundComponent<?> owner)
	{
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showMenu(e);
	}

	private void showMenu(MouseEvent e)
	{
		// Press and release are both checked because platforms differ in which one is the popup
		// trigger.
		if (!e.isPopupTrigger())
		{
			return;
		}
		List<MenuItem> items = owner.getChildren();
		if (items == null || items.isEmpty())
		{
			return;
		}
		new ContextMenuPopup(e.getComponent(), ListUtil.snapshot(items), e.getPoint()).show();
	}
}
