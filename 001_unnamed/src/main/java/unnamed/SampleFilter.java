package unnamed;

import org.jogamp.vecmath.Point3d;

/** Decides which nodes a render pass samples: those its projection from the origin sees within the maximum distance. */
public abstract class SampleFilter {
	protected final Point3d origin;
	protected final double maximum;
	private final ProjectionMode mode;

	protected SampleFilter(Point3d origin, double maximum, ProjectionMode mode) {
		// Copied, so later changes to the caller's point do not move the origin.
		this.origin = new Point3d(origin);
		this.maximum = maximum;
		this.mode = mode;
	}

	public ProjectionMode getMode() {
		return mode;
	}

	public boolean test(ModuleRegistry node) {
		// A null node is never accepted.
		return node != null && accepts(node.getBounds(true));
	}

	/** Whether the projection sees some of the box. */
	public abstract boolean accepts(BoundingBox bounds);

	/** Whether some of the box lies within the maximum distance of the origin. */
	protected boolean inReach(BoundingBox bounds) {
		// Sphere test: the box is in reach when the near side of its bounding sphere lies within
		// the maximum. A centre 10 away with radius 3 passes for a maximum of 7. Invalid boxes
		// never pass.
		return BoundingBox.isValid(bounds) && origin.distance(bounds.getCenter()) - bounds.getRadius() <= maximum;
	}
}
