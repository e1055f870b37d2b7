/*
 * An event whose source is an Operation, which getOperation returns with its type.
 */
package unnamed;

import java.util.EventObject;

public class EffectTask extends EventObject
{
	public EffectTask(Operation operation)
	{
		super(operation);
	}

	public Operation getOperation()
	{
		return (Operation) getSource();
	}
}
