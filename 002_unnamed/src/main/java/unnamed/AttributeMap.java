package unnamed;

import java.util.Map;

/** Named attributes, as a property map. */
public class AttributeMap extends PropertyMap
{
	public AttributeMap()
	{
	}

	public AttributeMap(Map<?, ?> other)
	{
		// Filled from the other map through PropertyMap's constructor.
		super(other);
	}
}
