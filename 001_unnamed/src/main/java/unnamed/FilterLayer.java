package unnamed;

import org.jogamp.vecmath.Point3d;

/** The points of a cloud found around a picked point, shown alone or left out of the view by its isolation mode. */
public class FilterLayer extends CloudLayer {

	private final Point3d center;
	private final double radius;
	private IsolationMode isolationMode = IsolationMode.NONE;

	public FilterLayer(Point3d center, double radius) {
		// Copied, so later changes to the caller's point leave the centre alone.
		this.center = new Point3d(center);
		this.radius = radius;
	}

	/** Takes the point in when it lies within the radius of the centre; true when it did. */
	public boolean include(NodeKeys point) {
		double dx = point.getX() - center.x;
		double dy = point.getY() - center.y;
		double dz = point.getZ() - center.z;
		// Squared lengths avoid a root, and a point on the sphere is taken in: radius 2 and
		// distance 2 give 4 > 4, false.
		if (dx * dx + dy * dy + dz * dz > radius * radius) {
			return false;
		}
		setPointCount(getPointCount() + 1);
		getBounds().addPoint(point.getX(), point.getY(), point.getZ());
		return true;
	}

	/** Whether any point was found. */
	public boolean isApplied() {
		return getPointCount() > 0;
	}

	public IsolationMode getIsolationMode() {
		return isolationMode;
	}

	public void setIsolationMode(IsolationMode isolationMode) {
		// Null is stored as NONE, so the getter never returns null.
		this.isolationMode = isolationMode == null ? IsolationMode.NONE : isolationMode;
	}

	public Point3d getCenter() {
		// A copy, so callers cannot move the centre.
		return new Point3d(center);
	}

	public double getRadius() {
		return radius;
	}
}
