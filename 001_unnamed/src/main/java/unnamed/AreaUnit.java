/*
 * Both constants have the symbol m² and the factor 1.0. toString returns the symbol, so either one
 * prints as m².
 */
package unnamed;

public enum AreaUnit implements Limits
{
	METRE2("m\u00b2", 1.0),
	PIVOT("m\u00b2", 1.0);

	private final String symbol;
	private final double factor;

	AreaUnit(String symbol, double factor)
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
