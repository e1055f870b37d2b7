/*
 * Acts as one element for a selection of Config3 items: a value is read only where all items
 * agree, and a written value goes to each item. The constructor also collects the ChildElement
 * items, plus the CloudLayer data items, including those each child element reports.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelElement implements Element2
{
	protected final List<Config3> selection;
	protected final List<ChildElement> childElements = new ArrayList<>();
	protected final List<CloudLayer> dataItems = new ArrayList<>();

	protected ModelElement(List<Config3> selection)
	{
		// Copies the list, so later changes to the caller's list do not alter the selection.
		this.selection = new ArrayList<>(selection);
		for (Config3 item : this.selection)
		{
			if (item instanceof ChildElement element) {
				childElements.add(element);
				element.forEachDataItem(dataItems::add);
			} else if (item instanceof CloudLayer layer) {
				dataItems.add(layer);
			}
		}
	}

	public List<Config3> getChildren()
	{
		return selection;
	}

	/** The names of the selected elements. */
	@Override
	public String getKey()
	{
		StringBuilder key = new StringBuilder();
		for (Config3 item : selection)
		{
			if (key.length() > 0)
				key.append(", ");
			key.append(item.getName());
		}
		return key.toString();
	}

	/** The value the selected elements share, or null where they differ. */
	@Override
	public Object getValue(Attribute attribute)
	{
		Object shared = null;
		boolean first = true;
		for (Config3 item : selection)
		{
			Object value = item.getValue(attribute);
			// The first item's value, even null, seeds the comparison; an empty selection yields
			// null.
			if (first)
				shared = value;
			else if (!java.util.Objects.equals(shared, value))
				return null;
			first = false;
		}
		return shared;
	}

	/** Sets the value on each selected element. */
	@Override
	public boolean trySetValue(Attribute attribute, Object value, boolean notify)
	{
		for (Config3 item : selection)
		{
			item.getProperties().put(attribute, value);
			item.setModified(true);
			if (notify)
				Context.dispatchAction(item);
		}
		// Returns false only when there was no item to set.
		return !selection.isEmpty();
	}
}
