/*
 * Event whose source is a ConstraintHandler and which carries the kind of change, so listeners can
 * read the handler without casting it themselves.
 */
package unnamed;

import java.util.EventObject;

public class ConstraintEvent extends EventObject
{
	private final ConstraintEventType type;

	public ConstraintEvent(ConstraintHandler source, ConstraintEventType type)
	{
		super(source);
		this.type = type;
	}

	@Override
	public ConstraintHandler getSource()
	{
		return (ConstraintHandler) super.getSource();
	}

	public ConstraintEventType getType()
	{
		return type;
	}
}
