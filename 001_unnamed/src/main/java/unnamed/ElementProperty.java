package unnamed;

/**
 * A BaseProperty that keeps its owning ItemTableModel; toString returns just the key.
 */
class ElementProperty extends BaseProperty
{
	final ItemTableModel owner;

	ElementProperty(ItemTableModel owner,String key)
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
