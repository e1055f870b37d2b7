package unnamed;

/** A point of a node taken as a sample of a depth map, with its index (the point's key plus one; 0 is none). */
public class IndexedKeys extends PlainKeys
{
	/** The point, which a node's points are handed over as. */
	public IndexedKeys(Object point)
	{
		// Throws ClassCastException when the point is not NodeKeys.
		this((NodeKeys) point);
	}

	public IndexedKeys(NodeKeys keys)
	{
		super(keys);
	}

	@Override
	public int getIndex()
	{
		// Key 0 gives index 1, which keeps 0 free for "no point"; the key is cut to an int.
		return (int) getKey() + 1;
	}
}
