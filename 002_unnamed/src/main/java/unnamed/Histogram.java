package unnamed;

/** Counts of values in slices of equal size from an origin, read by slice. */
public class Histogram extends TrackFilter
{
	/**
	 * Passes slice count, slice size and origin to TrackFilter unchanged.
	 */
	public Histogram(int count, double binSize, double origin)
	{
		super(count, binSize, origin);
	}

	public int get(int bin)
	{
		return count(bin);
	}

	/** The largest count of a slice. */
	public int maxValue()
	{
		return max();
	}
}
