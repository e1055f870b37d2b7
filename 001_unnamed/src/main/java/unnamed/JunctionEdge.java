package unnamed;

import org.jogamp.vecmath.Point3d;

/** A point collected from a point set, with the set it came from. */
public class JunctionEdge extends NodeKeys {
	private final PointSetBase source;

	public JunctionEdge(Point3d point, PointSetBase source) {
		// The coordinates are narrowed to float, and every other argument is zero.
		super(0L, (float) point.x, (float) point.y, (float) point.z, 0, 0, 0);
		this.source = source;
	}

	public PointSetBase getSource() {
		return source;
	}
}
