package unnamed;

/** How samples overlap: whether overlap is allowed and its largest and smallest part. */
public class SampleConfig
{
	private boolean overlapEnabled;
	private double overlapMax;
	private double overlapMin;

	/**
	 * The three values are stored as given, with no range or order check.
	 */
	public void configure(boolean overlapEnabled, double overlapMax, double overlapMin)
	{
		this.overlapEnabled = overlapEnabled;
		this.overlapMax = overlapMax;
		this.overlapMin = overlapMin;
	}

	public boolean isOverlapEnabled()
	{
		return overlapEnabled;
	}

	public double getOverlapMax()
	{
		return overlapMax;
	}

	public double getOverlapMin()
	{
		return overlapMin;
	}
}
