package unnamed;

import java.awt.Color;

/** An item of a scene to render: a dockable holding a box rule clips the points to the rule's bounds. */
public class RenderEntry
{
	private final Item item;

	public RenderEntry(Item item)
	{
		this.item = item;
	}

	public Item getItem()
	{
		return item;
	}

	/** Whether the point is drawn: inside the item's rule when it has one with bounds, else always. */
	public boolean accepts(double x, double y, double z)
	{
		// The rule is consulted only for a DocumentDockable whose rule has valid bounds; every
		// other item accepts all points.
		if (item instanceof DocumentDockable dockable && dockable.getRule() != null
				&& BoundingBox.isValid(dockable.getRule().getBounds()))
		{
			return dockable.getRule().contains(x, y, z);
		}
		return true;
	}

	/**
	 * Opaque white for every item.
	 */
	public int getColor()
	{
		return Color.WHITE.getRGB();
	}
}
