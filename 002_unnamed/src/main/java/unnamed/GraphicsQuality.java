/*
 * Quality levels ordered LOW, MEDIUM, HIGH; isAbove means strictly higher in that order.
 */
package unnamed;

public enum GraphicsQuality
{
	LOW,
	MEDIUM,
	HIGH;

	public boolean isAbove(GraphicsQuality other)
	{
		return compareTo(other) > 0;
	}
}
