package unnamed;

/**
 * A BaseProperty owned by an ItemTableModel; toString returns only the key.
 */
class OwnedProperty extends BaseProperty
{
	final ItemTableModel owner;
	
	OwnedProperty(ItemTableModel owner,String key)
	{
		super(key);
		this.owner=owner;
	}

	@Override
	public String toString() {
		return getKey();
	}
}
