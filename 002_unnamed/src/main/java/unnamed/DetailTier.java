/*
 * Ordered detail levels, compared by declaration order from VERY_LOW, the lowest, to MEDIUM, the
 * highest.
 */
package unnamed;

public enum DetailTier
{
	VERY_LOW,
	LOW,
	MEDIUM;

	public boolean isAbove(DetailTier other)
	{
		return compareTo(other) > 0;
	}

	public boolean isAtLeast(DetailTier other)
	{
		return compareTo(other) >= 0;
	}
}
