/*
 * Wraps one boolean that is given at construction and can be replaced later through set.
 */
package unnamed;

public class FlagHolder
{
	private boolean value;

	public FlagHolder(boolean value)
	{
		this.value = value;
	}

	public boolean isSet()
	{
		return value;
	}

	public void set(boolean value)
	{
		this.value = value;
	}
}
