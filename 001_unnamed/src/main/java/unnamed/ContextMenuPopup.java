/*
 * Builds a Swing popup menu whose items come from target.createMenuItems(this) each time it is
 * shown. Items that are null or hidden are left out, and only button components get the item's
 * action attached.
 */
package unnamed;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ContextMenuPopup
{
	private Component invoker;
	private final ListUtil target;
	private final Point anchor;
	private final Object selectedValue;
	private String title;

	public ContextMenuPopup(Component invoker, ListUtil target, Point anchor)
	{
		this.invoker = invoker;
		this.target = target;
		this.anchor = anchor;
		this.selectedValue = null;
	}

	/**
	 * Leaves the invoker null and anchors at the mouse's screen position, or at (0, 0) when
	 * pointer info is unavailable.
	 */
	public ContextMenuPopup(ListUtil target, Object selectedValue)
	{
		this.target = target;
		this.selectedValue = selectedValue;
		PointerInfo pointer = MouseInfo.getPointerInfo();
		this.anchor = pointer != null ? pointer.getLocation() : new Point();
	}

	public ListUtil getTarget()
	{
		return target;
	}

	public Point getAnchor()
	{
		return anchor;
	}

	public Component getInvoker()
	{
		return invoker;
	}

	public ContextMenuPopup setInvoker(JButton invoker)
	{
		this.invoker = invoker;
		return this;
	}

	public Object getSelectedValue()
	{
		return selectedValue;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getName()
	{
		// The target's simple class name, or an empty string when there is no target.
		return target == null ? "" : target.getClass().getSimpleName();
	}

	public Collection<MenuItem> getItems()
	{
		return target == null ? Collections.emptyList() : target.createMenuItems(this);
	}

	public void show()
	{
		JPopupMenu menu = new JPopupMenu(title);
		for (MenuItem item : getItems())
		{
			if (item == null || !item.isVisible())
			{
				continue;
			}
			JComponent component = item.createComponent();
			component.setEnabled(item.isEnabled());
			if (component instanceof AbstractButton button)
			{
				button.addActionListener(e -> item.getAction().run());
			}
			menu.add(component);
		}
		// With a showing invoker, the anchor is relative to it and moved down by its height:
		// anchor (5, 0) on a 20-pixel-high button opens the menu at (5, 20). Otherwise the anchor
		// is used as a screen position.
		if (invoker != null && invoker.isShowing())
		{
			menu.show(invoker, anchor.x, anchor.y + invoker.getHeight());
		}
		else
		{
			Point p = new Point(anchor);
			menu.setLocation(p);
			menu.setInvoker(invoker);
			menu.setVisible(true);
		}
	}
}
