package unnamed;

/**
 * A BaseProperty that keeps a reference to a Holder; toString returns just its key.
 */
class HolderProperty extends BaseProperty
{
	final Holder holder;

	HolderProperty(Holder holder,String key)
	{
		super(key);
		this.holder=holder;
	}

	@Override
	public String toString()
	{
		return getKey();
	}
}
