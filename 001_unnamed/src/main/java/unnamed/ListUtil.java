package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public interface ListUtil
{
	default Collection<MenuItem> createMenuItems(ContextMenuPopup popup)
	{
		return Collections.emptyList();
	}

	/** The menu items for a popup over one item; by default those of the context menu. */
	default List<MenuItem> buildMenu(ItemPopup popup)
	{
		// Passes a null popup, so overrides of createMenuItems must accept null; the result is
		// copied so the caller may change it.
		return new ArrayList<>(createMenuItems(null));
	}

	static ListUtil snapshot(List<MenuItem> items)
	{
		// Copied once here, so later changes to the caller's list never show in the snapshot.
		List<MenuItem> copy = new ArrayList<>(items);
		return new ListUtil()
		{
			@Override
			public Collection<MenuItem> createMenuItems(ContextMenuPopup popup)
			{
				return copy;
			}
		};
	}

	@SuppressWarnings("unchecked")
	static ListUtil convert(List<?> items)
	{
		// Unchecked cast: an element that is not a MenuItem fails only when it is read as one.
		return snapshot((List<MenuItem>) items);
	}
}
