package unnamed;

class OwnedProperty extends BaseProperty
{
	final Owner owner;
	
	OwnedProperty(Owner owner,String key)
	{
		super(key);
		this.owner=owner;
	}

	@Override
	public String toString() {
		return getKey();
	}
}
