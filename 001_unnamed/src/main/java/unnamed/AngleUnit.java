/*
 * Angle units, each with a symbol and a factor that converts a value in that unit to radians; e.g.
 * degrees use π/180.
 */
package unnamed;

public enum AngleUnit implements Limits
{
	RADIAN("rad", 1.0),
	DEGREE("\u00b0", Math.PI / 180.0);

	/**
	 * Starts as DEGREE, while defaultUnit returns RADIAN; volatile makes each read see the latest
	 * value.
	 */
	private static volatile AngleUnit current = DEGREE;

	private final String symbol;
	private final double factor;

	AngleUnit(String symbol, double factor)
	{
		this.symbol = symbol;
		this.factor = factor;
	}

	@Override
	public String symbol()
	{
		return symbol;
	}

	@Override
	public double factor()
	{
		return factor;
	}

	public static AngleUnit units()
	{
		return current;
	}

	public static AngleUnit defaultUnit()
	{
		return RADIAN;
	}

	@Override
	public String toString()
	{
		return symbol;
	}
}
