/*
 * A menu entry holding child menu items and an expanded flag. addItems appends children and
 * returns this for chaining, and setItems replaces them all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class SubMenuItem extends ActionMenuItem implements ExpandableMenuItem
{
	private final List<MenuItem> children = new ArrayList<>();
	private boolean expanded;

	public SubMenuItem(Messages title, Icon icon)
	{
		super(title, false, icon, null);
	}

	public SubMenuItem(Messages title, String iconPath)
	{
		super(title, false, iconPath, null);
	}

	@Override
	public boolean isSubmenu()
	{
		return true;
	}

	public SubMenuItem addItems(MenuItem... items)
	{
		// addAll copies the array's elements into children, so later changes to the array do not
		// reach the menu.
		return addItems(Arrays.asList(items));
	}

	public SubMenuItem addItems(List<MenuItem> items)
	{
		children.addAll(items);
		return this;
	}

	public void setItems(List<MenuItem> items)
	{
		children.clear();
		children.addAll(items);
	}

	public List<MenuItem> getChildren()
	{
		// Returns the live list, so a caller's changes alter the submenu.
		return children;
	}

	public boolean isHandled()
	{
		// True once there is a child; setItems with an empty list makes it false again.
		return !children.isEmpty();
	}

	@Override
	public boolean isExpanded()
	{
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
}
