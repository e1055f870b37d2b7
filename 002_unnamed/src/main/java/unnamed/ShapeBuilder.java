package unnamed;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector33;

/** Builds the point lists and line geometry of the simple shapes the views draw as helpers. */
public final class ShapeBuilder {
	private ShapeBuilder() {
	}

	/**
	 * The points of a disc sector: from the centre (first, when {@code withCenter}), the arc of the radius swept from
	 * -halfAngle to +halfAngle around the axis direction, in the plane of axis and right, in the given steps.
	 */
	public static Vector33[] buildDisc(Vector33 center, boolean withCenter, Vector3d axis, Vector3d right,
			float halfAngle, float radius, int steps) {
		// Null rather than an empty array when there are no steps or the radius is not positive.
		if (steps < 1 || radius <= 0f) {
			return null;
		}
		Vector3d a = new Vector3d(axis);
		a.normalize();
		Vector3d r = new Vector3d(right);
		r.normalize();
		// steps + 1 arc points, so both ends of the arc are included, plus the centre when asked.
		Vector33[] points = new Vector33[steps + 1 + (withCenter ? 1 : 0)];
		int n = 0;
		if (withCenter) {
			points[n++] = new Vector33(center);
		}
		for (int i = 0; i <= steps; i++) {
			// For halfAngle 0.5 and 2 steps the angles are -0.5, 0 and 0.5.
			double angle = -halfAngle + 2.0 * halfAngle * i / steps;
			// Angle 0 lies on the axis. The arc is circular only when axis and right are
			// perpendicular.
			double c = Math.cos(angle) * radius;
			double s = Math.sin(angle) * radius;
			points[n++] = new Vector33(center.x + c * a.x + s * r.x, center.y + c * a.y + s * r.y,
					center.z + c * a.z + s * r.z);
		}
		return points;
	}

	/** A coloured line through the points (back to the first when closed), lifted by the given height along y. */
	public static Geometry buildOutline(Point3d[] points, boolean closed, Color3f color, float lift) {
		// A closed outline repeats the first point at the end: 4 points give 5 vertices.
		int count = points.length + (closed ? 1 : 0);
		LineStripArray lines = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
				new int[] { count });
		for (int i = 0; i < count; i++) {
			Point3d p = points[i % points.length];
			lines.setCoordinate(i, new Point3d(p.x, p.y + lift, p.z));
			lines.setColor(i, color);
		}
		return lines;
	}
}
