/*
 * Wraps an optional item map to give a label and an expand/collapse toggle; the shared empty
 * context yields neither.
 */
package unnamed;

public class ItemContext
{
	private static final ItemContext EMPTY = new ItemContext(null);

	private final ItemMap item;

	public ItemContext(ItemMap item)
	{
		this.item = item;
	}

	public static ItemContext emptyContext()
	{
		return EMPTY;
	}

	public Runnable getAction()
	{
		// Without entries there is nothing to expand, so no action is offered.
		if (item == null || item.getEntries().isEmpty())
		{
			return null;
		}
		// Each run flips the map's current expanded state, so one action both opens and closes.
		return () -> item.setExpanded(!item.isExpanded());
	}

	public String toLabel()
	{
		return item == null ? null : item.getEntryKey();
	}
}
