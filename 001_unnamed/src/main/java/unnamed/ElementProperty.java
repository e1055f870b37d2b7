package unnamed;

class ElementProperty extends BaseProperty
{
	final Owner owner;

	ElementProperty(Owner owner,String key)
	{
		super(key);
		this.owner = owner;
	}

	@Override
	public String toString()
	{
		return getKey();
	}
}
