package unnamed;

public class Flags2
{
	public static final Flags2 DEFAULT = new Flags2(1.0);

	private final double weight;

	public Flags2(double weight)
	{
		this.weight = weight;
	}

	public double weight()
	{
		return weight;
	}
}
