/*
 * Keeps an ordered list of items with no nulls and no repeats. add takes only what the subclass's
 * isSelectable accepts, and getItems hands out the live list rather than a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionBase
{
	protected final List<Item> items = new ArrayList<>();

	public abstract Messages createTarget();

	public abstract String getLabel();

	public abstract boolean isSelectable(Object o);

	public List<Item> getItems()
	{
		return items;
	}

	public boolean add(Item item)
	{
		if (item == null || !isSelectable(item) || items.contains(item))
		{
			return false;
		}
		return items.add(item);
	}

	public void clear()
	{
		items.clear();
	}
}
