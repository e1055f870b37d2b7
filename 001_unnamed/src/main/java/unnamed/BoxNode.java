package unnamed;

/** The box that draws a box-shaped solid: a clip box owned by the shape, in the shape's group. */
public class BoxNode extends ItemRule
{
	private final BaseShape owner;
	private final String key;

	public BoxNode(BaseShape owner, Camera frame, String key, Object listener)
	{
		// Without an owner, the box has no group.
		super(frame, owner != null ? owner.getGroup() : null);
		this.owner = owner;
		this.key = key;
	}

	public BaseShape getShape()
	{
		return owner;
	}

	public String getAppearanceKey()
	{
		return key;
	}
}
