package unnamed;

import org.jogamp.vecmath.Point3d;

/** Samples every node within reach of the origin, in all directions. */
public class FallbackProjection extends SampleFilter {

	public FallbackProjection(Point3d origin, Object bounds, double maximum) {
		super(origin, maximum, ProjectionMode.PERSPECTIVE);
	}

	@Override
	public boolean accepts(BoundingBox bounds) {
		return inReach(bounds);
	}
}
