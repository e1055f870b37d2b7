package unnamed;

import org.jogamp.vecmath.Vector3d;

import geometry.Vec2;
import geometry.Vec3;

/**
 * The rays of a view through two mouse positions: from the eye through the first position (its point at the depth of the
 * view's centre is the origin) and through the second (its point is the direction point).
 */
public class MouseRay {
	/** The direction of the ray through the first position. */
	public final Vector3d originRange;
	/** The direction of the ray through the second position. */
	public final Vector3d directionRange;
	private final Vec3 eye;
	private final Vec3 origin;
	private final Vec3 direction;

	public MouseRay(ShapeInfo info, Vec2 first, Vec2 second, Project project) {
		eye = info.getEyePosition();
		// If one position is null, the other is used for both rays. At least one must be non-null.
		Vec2 a = first != null ? first : second;
		Vec2 b = second != null ? second : first;
		originRange = directionAt(info, a.x, a.y);
		directionRange = directionAt(info, b.x, b.y);
		// Both points lie at the eye's distance from the view's centre point.
		double depth = eye.distance(info.getPoint(null));
		origin = pointAlong(originRange, depth);
		direction = pointAlong(directionRange, depth);
	}

	/** The unit direction from the eye through the pixel of the view. */
	public static Vector3d directionAt(ShapeInfo info, double x, double y) {
		// Clamped to 1 so a view of zero size does not divide by zero.
		double width = Math.max(1, info.getWidth());
		double height = Math.max(1, info.getHeight());
		double tan = Math.tan(info.getFieldOfView() / 2.0);
		double px = (2.0 * x / width - 1.0) * tan;
		// Horizontal field of view in radians. With width 200, height 100 and a field of view of
		// π/2, tan is 1. Pixel (150,25) then gives px 0.5 and py 0.25.
		double py = (1.0 - 2.0 * y / height) * tan * height / width;
		Vector3d forward = new Vector3d();
		Vector3d up = new Vector3d();
		Vector3d right = new Vector3d();
		info.getViewVectors(forward, null, up, right);
		Vector3d dir = new Vector3d(forward);
		dir.scaleAdd(px, right, dir);
		dir.scaleAdd(py, up, dir);
		// A zero vector is returned as is, since normalizing it would give NaN.
		if (dir.lengthSquared() > 0.0) {
			dir.normalize();
		}
		return dir;
	}

	private Vec3 pointAlong(Vector3d dir, double distance) {
		Vec3 p = new Vec3(dir);
		p.scale(distance);
		p.add(eye);
		return p;
	}

	public Vec3 getEye() {
		// A copy; getOrigin and getDirection return the stored objects.
		return new Vec3(eye);
	}

	public Vec3 getOrigin() {
		return origin;
	}

	public Vec3 getDirection() {
		return direction;
	}
}
