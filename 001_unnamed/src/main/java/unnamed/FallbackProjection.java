package unnamed;

import org.jogamp.vecmath.Point3d;

/** Samples every node within reach of the origin, in all directions. */
public class FallbackProjection extends SampleFilter {

	public FallbackProjection(Point3d origin, Object bounds, double maximum) {
		// The origin and reach go to the sample filter in perspective mode.
		super(origin, maximum, ProjectionMode.PERSPECTIVE);
	}

	/** The angles the projection covers: the whole sphere, 2 pi across and pi up. */
	public geometry.Vec2 getDimensions() {
		return new geometry.Vec2(2.0 * Math.PI, Math.PI);
	}

	@Override
	public boolean accepts(BoundingBox bounds) {
		// Only reach is checked, with no direction test, since every direction is covered.
		return inReach(bounds);
	}
}
