package unnamed;

/** Scale of the shadows of a group of items: the scale is shared among the items. */
public class ShadowConfig
{
	private final double scale;
	private final double enabledScale;

	public ShadowConfig(double scale, double enabledScale)
	{
		this.scale = scale;
		this.enabledScale = enabledScale;
	}

	public double getScale(long count)
	{
		// A count below 1 counts as 1, so there is no division by zero: 0.8 shared by 4 items
		// gives 0.2 each.
		return scale / Math.max(1L, count);
	}

	public double getEnabledScale(int count)
	{
		return enabledScale / Math.max(1, count);
	}
}
