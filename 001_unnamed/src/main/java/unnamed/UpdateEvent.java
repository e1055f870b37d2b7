/*
 * Carries only the object the update came from.
 */
package unnamed;

public class UpdateEvent
{
	private final Object source;

	public UpdateEvent(Object source)
	{
		this.source = source;
	}

	public Object getSource()
	{
		return source;
	}
}
