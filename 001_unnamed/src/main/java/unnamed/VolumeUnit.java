/*
 * Volume units, each with a display symbol and a numeric factor that the Limits methods return;
 * toString prints the symbol.
 */
package unnamed;

public enum VolumeUnit implements Limits
{
	METRE3("m\u00b3", 1.0),
	/**
	 * PIVOT has the same symbol and factor as METRE3.
	 */
	PIVOT("m\u00b3", 1.0);

	private final String symbol;
	private final double factor;

	VolumeUnit(String symbol, double factor)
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

	@Override
	public String toString()
	{
		return symbol;
	}
}
