package unnamed;

/** A change to a list of vertices: what happened, and the whole list or the index it happened at. */
public class ListEvent
{
	private final ListAction action;
	private final Object value;

	public ListEvent(ListAction action, Object value)
	{
		this.action = action;
		this.value = value;
	}

	public ListAction getAction()
	{
		return action;
	}

	public Object getValue()
	{
		return value;
	}

	/** The index the change happened at: the value when it is a number, else the list's selected index, else -1. */
	public int getIndex()
	{
		// A number is taken as the index; a vertex list gives its selected index; anything else,
		// null included, gives -1.
		if (value instanceof Number n)
		{
			return n.intValue();
		}
		if (value instanceof VertexCollection<?> c)
		{
			return c.getSelectedIndex();
		}
		return -1;
	}
}
