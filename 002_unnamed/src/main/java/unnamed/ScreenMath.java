package unnamed;

import java.awt.geom.Point2D;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** Where world points appear in a view, in pixels (the inverse of {@link MouseRay#directionAt}). */
public final class ScreenMath {

	private ScreenMath() {
	}

	/** The pixel the world point shows at; null when it lies behind the eye. */
	public static Point2D.Double project(ShapeInfo info, double x, double y, double z) {
		Vector3d forward = new Vector3d();
		Point3d eye = new Point3d();
		Vector3d up = new Vector3d();
		Vector3d right = new Vector3d();
		info.getViewVectors(forward, eye, up, right);
		Vector3d v = new Vector3d(x - eye.x, y - eye.y, z - eye.z);
		double cz = v.dot(forward);
		// A point on or behind the eye's plane has no place on screen, and dividing by cz there
		// would mirror it.
		if (cz <= 0.0) {
			return null;
		}
		// At least 1, so a view not yet laid out (size 0) still gives finite numbers.
		double width = Math.max(1, info.getWidth());
		double height = Math.max(1, info.getHeight());
		double tan = Math.tan(info.getFieldOfView() / 2.0);
		// A point straight ahead (v·right = 0) lands at width / 2, for example 400 in an 800-pixel
		// view.
		double sx = (v.dot(right) / (cz * tan) + 1.0) * width / 2.0;
		// Screen y grows downwards, hence 1 minus. The vertical extent is scaled by height /
		// width.
		double sy = (1.0 - v.dot(up) / (cz * tan * height / width)) * height / 2.0;
		return new Point2D.Double(sx, sy);
	}

	/** The pixel distance from the mouse to the world point when it is at most maxDistance; infinite otherwise. */
	public static double distanceToPoint(int mouseX, int mouseY, double x, double y, double z, ShapeInfo info, double maxDistance) {
		Point2D.Double p = project(info, x, y, z);
		if (p == null) {
			return Double.POSITIVE_INFINITY;
		}
		double d = p.distance(mouseX, mouseY);
		return d <= maxDistance ? d : Double.POSITIVE_INFINITY;
	}
}
