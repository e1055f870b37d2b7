package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/** Renders the points of clouds through an image renderer, each point kept by every entry made of the items. */
public class SceneRenderer
{
	private final List<PointSetBase> clouds;
	private final List<RenderEntry> entries = new ArrayList<>();

	public SceneRenderer(List<PointSetBase> clouds, List<Item> items, Function<Item, RenderEntry> entryFactory)
	{
		// A null list becomes an empty one; a given list is kept as it is.
		this.clouds = clouds != null ? clouds : new ArrayList<>();
		if (items != null)
		{
			for (Item item : items)
			{
				// The entry factory is required whenever items is not null.
				entries.add(entryFactory.apply(item));
			}
		}
	}

	/**
	 * Draws every {@code step}-th point (all points for 0 or 1); with {@code clear} the image is cleared first.
	 * Returns the number of points drawn.
	 */
	public long render(ImageRenderer renderer, int step, boolean clear, boolean cancelled, ProgressPanel progress)
	{
		if (clear)
		{
			renderer.clear();
		}
		long drawn = 0;
		for (PointSetBase cloud : clouds)
		{
			// cancelled is fixed for the call. When it is true every cloud is skipped and 0 is
			// returned, after any clear.
			if (cancelled || cloud == null)
			{
				continue;
			}
			// Steps below 1 become 1, so every point is drawn.
			Iterator<NodeKeys> it = cloud.iteratorEvery(Math.max(1, step));
			while (it != null && it.hasNext())
			{
				NodeKeys p = it.next();
				// A point counts only if every entry accepts it and the renderer reports it drawn.
				// With no entries every point is accepted.
				if (accepts(p) && renderer.drawPoint(p.getX(), p.getY(), p.getZ(), color()))
				{
					drawn++;
				}
			}
		}
		return drawn;
	}

	private boolean accepts(NodeKeys p)
	{
		for (RenderEntry entry : entries)
		{
			if (!entry.accepts(p.getX(), p.getY(), p.getZ()))
			{
				return false;
			}
		}
		return true;
	}

	private int color()
	{
		// Without entries this is white (0xFFFFFF); otherwise every point takes the first entry's
		// color.
		return entries.isEmpty() ? 0xFFFFFF : entries.get(0).getColor();
	}
}
