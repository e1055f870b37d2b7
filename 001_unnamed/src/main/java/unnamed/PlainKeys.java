package unnamed;

/** A point of a node taken as a sample of a depth map, without the index of the point. */
public class PlainKeys extends NodeKeys
{
	/** The point, which a node's points are handed over as. */
	public PlainKeys(Object point)
	{
		// The cast throws ClassCastException unless the point is a NodeKeys.
		this((NodeKeys) point);
	}

	public PlainKeys(NodeKeys keys)
	{
		super(keys.getKey(), keys.getX(), keys.getY(), keys.getZ(), keys.getI(), keys.getJ(), keys.level());
	}

	/** The index written into an index image; 0 stands for none. */
	public int getIndex()
	{
		return 0;
	}
}
