package unnamed;

/** Carries one item to listeners and tree rows: a filter's settings, or a document. */
public class ItemHolder extends ValueBox
{
	public ItemHolder(Object item)
	{
		super(item, null);
	}

	public Document3 getDocument()
	{
		// Null when the item is not a Document3, for example a filter's settings.
		return getFirst() instanceof Document3 document ? document : null;
	}
}
