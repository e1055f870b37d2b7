package unnamed;

import java.util.function.Consumer;

/** Hands the results of a constraint solve on to a sphere: its new radius and the body built from it. */
public class SolverListener
{
	private static int nextIndex;

	private final SphereItem item;
	private final Consumer<Double> radiusChanged;
	private final Consumer<ItemRule> bodyChanged;
	private final int index;

	public SolverListener(SphereItem item, Consumer<Double> radiusChanged, Consumer<ItemRule> bodyChanged)
	{
		this.item = item;
		this.radiusChanged = radiusChanged;
		this.bodyChanged = bodyChanged;
		// The counter is shared, so taking it under the class lock gives every listener a distinct
		// index.
		synchronized (SolverListener.class)
		{
			this.index = nextIndex++;
		}
	}

	public int getIndex()
	{
		return index;
	}

	public SphereItem getItem()
	{
		return item;
	}

	/**
	 * Either callback may be null. A result with no callback is dropped.
	 */
	public void radiusSolved(double radius)
	{
		if (radiusChanged != null)
		{
			radiusChanged.accept(radius);
		}
	}

	public void bodySolved(ItemRule body)
	{
		if (bodyChanged != null)
		{
			bodyChanged.accept(body);
		}
	}
}
