package unnamed;

import java.util.EventObject;

/** A change of a document tree, told to the tables that show it. */
public class EventData extends EventObject
{
	public EventData(Object source)
	{
		// Carries nothing but its source.
		super(source);
	}
}
