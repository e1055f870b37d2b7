package unnamed;

/** A point sampled inside a shape. */
public class ScanPoint extends Cell
{
	/**
	 * The coordinates are narrowed to float and lose precision; the fourth value is 0.
	 */
	public ScanPoint(double x, double y, double z)
	{
		set((float) x, (float) y, (float) z, 0);
	}
}
