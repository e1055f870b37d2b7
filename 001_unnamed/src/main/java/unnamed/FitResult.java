package unnamed;

/** A fitted sphere: centre x, y, z and radius, with the root mean square distance of the points to its surface. */
public class FitResult
{
	private final double[] values;
	private final double error;

	public FitResult(double cx, double cy, double cz, double radius, double error)
	{
		// Order is cx, cy, cz, radius; index 3 is the radius.
		this.values = new double[] { cx, cy, cz, radius };
		this.error = error;
	}

	/** Centre x, y, z and radius. */
	public double[] getValues()
	{
		// A copy, so callers cannot change the stored values.
		return values.clone();
	}

	public double getError()
	{
		return error;
	}
}
