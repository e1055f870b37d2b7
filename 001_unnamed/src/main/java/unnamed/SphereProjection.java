/*
 * Decides whether a bounding box or a node falls inside a viewing volume. The constructor derives
 * side and up axes from the view's direction and up vectors. accepts then checks the box's
 * bounding sphere against the depth limits and the two half angles. Each half angle is widened by
 * the angle that sphere covers as seen from the viewpoint.
 */
package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Vector3d;

/** Samples the nodes inside the opening angles of a view, between its near and far distances, that are not excluded. */
public class SphereProjection extends SampleFilter {
	private final Frustum params;
	private final double minimum;
	private final Predicate<ModuleRegistry> excluded;
	private final Vector3d side = new Vector3d();
	private final Vector3d up = new Vector3d();

	public SphereProjection(Frustum params, Object bounds, double maximum, double minimum,
			Predicate<ModuleRegistry> excluded, ProjectionMode mode) {
		super(params.origin, maximum, mode);
		this.params = params;
		this.minimum = minimum;
		this.excluded = excluded;
		// side is direction × up, and up is then rebuilt as side × direction, so both axes stay
		// perpendicular to the direction even when the given up vector is tilted.
		side.cross(params.direction, params.up);
		side.normalize();
		up.cross(side, params.direction);
		up.normalize();
	}

	@Override
	public boolean test(ModuleRegistry node) {
		return super.test(node) && !excluded.test(node);
	}

	@Override
	public boolean accepts(BoundingBox bounds) {
		if (!inReach(bounds)) {
			return false;
		}
		Vector3d toCenter = new Vector3d();
		toCenter.sub(bounds.getCenter(), origin);
		double distance = toCenter.length();
		double radius = bounds.getRadius();
		// A viewpoint inside the box's bounding sphere is always accepted, before any depth or
		// angle test.
		if (distance <= radius) {
			return true;
		}
		double depth = toCenter.dot(params.direction);
		// The near limit is the larger of the view's near distance and minimum; the sphere passes
		// if any part of its depth span, centre depth ± radius, overlaps near..far.
		if (depth + radius < Math.max(params.near, minimum) || depth - radius > params.far) {
			return false;
		}
		// The angle the sphere covers from the viewpoint: radius 1 at distance 2 gives asin(0.5) ≈
		// 0.52 rad, which is added to each half angle.
		double slack = Math.asin(Math.min(1.0, radius / distance));
		double angleX = Math.atan2(toCenter.dot(side), depth);
		double angleY = Math.atan2(toCenter.dot(up), depth);
		return Math.abs(angleX) <= params.halfAngleX + slack && Math.abs(angleY) <= params.halfAngleY + slack;
	}
}
