package unnamed;

import geometry.Vec2;
import geometry.Vec3;

/** The world points under two mouse positions of a view, at the depth of the view's centre (see {@link MouseRay}). */
public class PointPair {
	private final MouseRay ray;

	public PointPair(ShapeInfo info, Vec2 first, Vec2 second, Project project) {
		// Both mouse positions go into one ray; the two points are read back from it.
		ray = new MouseRay(info, first, second, project);
	}

	/** The point under the first position. */
	public Vec3 getStart() {
		return ray.getOrigin();
	}

	/** The point under the second position. */
	public Vec3 getEnd() {
		return ray.getDirection();
	}
}
