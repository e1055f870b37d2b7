/*
 * Holds a name fixed at construction and a publicly writable weight.
 */
package unnamed;

public class WeightedNode
{
	private final String name;
	public double weight;

	public WeightedNode(String name, double weight)
	{
		this.name = name;
		this.weight = weight;
	}

	public String getName()
	{
		return name;
	}
}
