/*
 * Holds one mutable double value that is read and replaced through get and set.
 */
package unnamed;

public class MinimumHolder
{
	private double value;

	public MinimumHolder(double value)
	{
		this.value = value;
	}

	public double get()
	{
		return value;
	}

	public void set(double value)
	{
		this.value = value;
	}
}
