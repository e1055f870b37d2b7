// Stand-in for model.Holder of an outside obfuscated library: a box that hands on the value it was made with.
package model;

public class Holder
{
	private final Object value;

	public Holder(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}
