package unnamed;

/** The state a shape saved when an edit began, handed back to it when the edit is replayed or undone. */
public class EventArgs extends PropertyMap
{
	private static final long serialVersionUID = 1L;

	private final Object source;
	private final Item3 target;
	private final MouseState mouse;

	/**
	 * Source, target and mouse are fixed here. The saved state is kept as map entries.
	 */
	public EventArgs(Object source, Item3 target, MouseState mouse)
	{
		this.source = source;
		this.target = target;
		this.mouse = mouse;
	}

	public Object get(String key)
	{
		return super.get(key);
	}

	public int getInt(String key, int fallback)
	{
		return super.getInt(key, fallback);
	}

	public Object getSource()
	{
		return source;
	}

	public Item3 getTarget()
	{
		return target;
	}

	public MouseState getMouse()
	{
		return mouse;
	}
}
