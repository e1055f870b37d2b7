package unnamed;

import java.util.EventObject;

/** A change of the columns of a schedule table or of the links between their items. */
public class ColumnEvent extends EventObject
{
	/**
	 * The source must not be null: EventObject rejects a null source with an
	 * IllegalArgumentException.
	 */
	public ColumnEvent(Object source)
	{
		super(source);
	}
}
