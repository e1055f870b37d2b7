package unnamed;

/** A shape taking part in a boolean (CSG) sampling, kept in or left out by its isolation mode. */
public class Node
{
	private final BaseShape shape;
	private final IsolationMode mode;

	public Node(BaseShape shape)
	{
		this(shape, IsolationMode.ISOLATE);
	}

	public Node(BaseShape shape, IsolationMode mode)
	{
		this.shape = shape;
		this.mode = mode;
	}

	public BaseShape getShape()
	{
		return shape;
	}

	public IsolationMode getMode()
	{
		return mode;
	}

	public boolean contains(double x, double y, double z)
	{
		// A node without a shape contains no point; otherwise the shape alone decides.
		return shape != null && shape.containsPoint(x, y, z);
	}
}
