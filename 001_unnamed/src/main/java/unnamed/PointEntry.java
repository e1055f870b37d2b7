package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** A picked point taken into a fit, as a node of its own. */
public class PointEntry extends NodeKeys
{
	public PointEntry(Tuple3d point)
	{
		// The coordinates are narrowed to float, so double precision is lost; key, i, j and level
		// are all 0.
		super(0L, (float) point.x, (float) point.y, (float) point.z, 0, 0, 0);
	}
}
