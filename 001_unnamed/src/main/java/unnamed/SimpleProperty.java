package unnamed;

/**
 * A BaseProperty with no extra state; toString returns just its key.
 */
class SimpleProperty extends BaseProperty
{
	SimpleProperty(String key)
	{
		super(key);
	}

	@Override
	public String toString()
	{
		return getKey();
	}
}
