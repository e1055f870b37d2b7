/*
 * A BaseProperty bound to a Context, whose toString returns only the key.
 */
package unnamed;

class ContextualProperty extends BaseProperty
{
	final Context context;
	
	ContextualProperty(Context context, String key)
	{
		super(key);
		this.context=context;
	}

	@Override
	public String toString() {
		return getKey();
	}
}
