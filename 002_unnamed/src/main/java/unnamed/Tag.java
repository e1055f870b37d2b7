package unnamed;

/** A tag that marks which point sources take part in a search. */
public class Tag
{
	private final String name;

	public Tag(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equal by name alone, consistent with hashCode. The name must not be null.
		return o instanceof Tag && ((Tag) o).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
