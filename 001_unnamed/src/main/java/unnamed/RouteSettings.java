/*
 * Holds a fixed count and length, and derives a density as count per unit length.
 */
package unnamed;

public class RouteSettings
{
	private final int count;
	private final double length;

	public RouteSettings(int count, double length)
	{
		this.count = count;
		this.length = length;
	}

	public int getCount()
	{
		return count;
	}

	public double density()
	{
		// A zero or negative length yields 0; a count of 10 over a length of 4.0 gives 2.5.
		return length > 0 ? count / length : 0;
	}
}
