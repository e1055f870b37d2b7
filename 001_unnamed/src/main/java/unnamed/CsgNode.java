package unnamed;

/** A point of a point set kept by a CSG selection ({@link CsgBuilder}), with the key and indices of the point it copies. */
public class CsgNode extends NodeKeys
{
	/**
	 * Copies the key, coordinates, indices and level of the given node.
	 */
	public CsgNode(NodeKeys node)
	{
		super(node.getKey(), node.getX(), node.getY(), node.getZ(), node.getI(), node.getJ(), node.level());
	}
}
