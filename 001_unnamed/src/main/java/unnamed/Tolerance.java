package unnamed;

public final class Tolerance
{
	private Tolerance()
	{
	}

	public static boolean withinTolerance(double value, double reference, double tolerance)
	{
		// The bound is inclusive; a NaN input always gives false.
		return Math.abs(value - reference) <= tolerance;
	}
}
