package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** A view from a point: its direction and up vector, its half opening angles and its near and far distances. */
public class Frustum {
	final Point3d origin;
	final Vector3d direction;
	final Vector3d up;
	final double halfAngleX;
	final double halfAngleY;
	final double near;
	final double far;

	public Frustum(Point3d origin, Vector3d direction, Vector3d up, double halfAngleX, double halfAngleY,
			double near, double far) {
		this.origin = new Point3d(origin);
		this.direction = new Vector3d(direction);
		// Only the direction is normalized. Up is kept as given and must not be parallel to the
		// direction, or the side vector has no length.
		this.direction.normalize();
		this.up = new Vector3d(up);
		this.halfAngleX = halfAngleX;
		this.halfAngleY = halfAngleY;
		this.near = near;
		this.far = far;
	}

	/** The size of one of {@code pixels} pixels across the opening angle, at distance 1. */
	public static double computeSpan(double angle, int pixels) {
		// The angle is the full opening in radians. Example: pi/2 over 100 pixels gives
		// 2*tan(pi/4)/100 = 0.02. Zero pixels count as one.
		return 2.0 * Math.tan(angle / 2.0) / Math.max(1, pixels);
	}

	/** Whether the box (taken by its bounding sphere) may lie inside the frustum; an invalid box never does. */
	public boolean intersects(BoundingBox box) {
		if (!BoundingBox.isValid(box)) {
			return false;
		}
		double radius = box.getRadius();
		Vector3d v = new Vector3d();
		v.sub(box.getCenter(), origin);
		double z = v.dot(direction);
		// The depth range is widened by the radius, so a sphere reaching past the near or far
		// plane still counts.
		if (z < near - radius || z > far + radius) {
			return false;
		}
		Vector3d side = new Vector3d();
		side.cross(direction, up);
		side.normalize();
		Vector3d vertical = new Vector3d();
		vertical.cross(side, direction);
		double x = Math.abs(v.dot(side));
		double y = Math.abs(v.dot(vertical));
		// The sideways limit grows by radius/cos(half angle): the sphere's reach measured across
		// the slanted side plane.
		return x <= z * Math.tan(halfAngleX) + radius / Math.cos(halfAngleX)
				&& y <= z * Math.tan(halfAngleY) + radius / Math.cos(halfAngleY);
	}
}
