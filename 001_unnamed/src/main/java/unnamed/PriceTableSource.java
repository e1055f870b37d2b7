package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A straight pipe found in the points: the axis cylinder between its two end points (the base and the top frame) with
 * its radius.
 */
public class PriceTableSource extends AxisCylinder {
	private boolean locked = true;
	private boolean finished;

	public PriceTableSource(AppState appState, Group2 group) {
		super(appState, group);
	}

	/** Sets both ends and the radius: the base frame at the start looking along the axis, the top frame at the end. */
	public void setEnds(Point3d start, Point3d end, double radius) {
		Vector3d axis = new Vector3d(end.x - start.x, end.y - start.y, end.z - start.z);
		Camera base = new Camera();
		base.setOrigin((Tuple3d) start);
		// With zero length there is no axis to look along, so the base frame keeps its default
		// direction.
		if (axis.lengthSquared() > 0.0) {
			base.setDirection(axis, false);
		}
		// The top frame copies the base frame's direction, so both ends look the same way and only
		// their origins differ.
		Camera top = new Camera(base);
		top.setOrigin((Tuple3d) end);
		this.baseFrame = base;
		this.topFrame = top;
		this.radius = radius;
		// Height and radius are set here, but the rings are not rebuilt until updateGeometry runs.
		this.height = start.distance(end);
	}

	public void setEndpoints(Point3d start, Point3d end, double radius) {
		setEnds(start, end, radius);
	}

	/** The end (0: base, 1: top), in the group's coordinates or (with {@code world}) in the world's. */
	public Point3d getEnd(int index, boolean world) {
		Camera frame = index == 0 ? baseFrame : topFrame;
		Point3d p = frame != null ? new Point3d(frame.getOrigin()) : new Point3d();
		// Without a group the point stays in the group's coordinates even when the world is asked
		// for.
		return world && getGroup() != null ? getGroup().toGlobal(p, true) : p;
	}

	public Point3d getMargin(int index, boolean world) {
		return getEnd(index, world);
	}

	public void setEnd(int index, Point3d point) {
		// Only the given end moves; the other end and the radius stay as they were.
		Point3d start = index == 0 ? point : getEnd(0, false);
		Point3d end = index == 0 ? getEnd(1, false) : point;
		setEnds(start, end, radius);
	}

	/** The unit vector from the first end to the second. */
	public Vector3d getDirection(boolean world) {
		Point3d a = getEnd(0, world);
		Point3d b = getEnd(1, world);
		Vector3d axis = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		// Equal ends give the zero vector, not a unit vector.
		if (axis.lengthSquared() > 0.0) {
			axis.normalize();
		}
		return axis;
	}

	public Vector3d getOrientation(boolean world) {
		return getDirection(world);
	}

	/** The radius. */
	public float getWidth(boolean world) {
		return (float) (radius * scale(world));
	}

	public float getDiameter(boolean world) {
		return (float) (2.0 * radius * scale(world));
	}

	/** The length between the ends. */
	public float getLength(boolean world) {
		// Measured in the group's coordinates, then scaled, so it matches getWidth and
		// getDiameter.
		return (float) (getEnd(0, false).distance(getEnd(1, false)) * scale(world));
	}

	private double scale(boolean world) {
		// One scale factor for all axes, so a group stretched unevenly gives only an approximate
		// size.
		return world && getGroup() != null ? getGroup().getMatrix(false).getScale() : 1.0;
	}

	/** The element of the library the pipe was put below, if any. */
	public ChildElement getOwnerLayer() {
		return getParent() instanceof ChildElement element ? element : null;
	}

	public void applySettings(ReadSettings settings) {
		setVisible(settings.isVisible());
		locked = settings.isLocked();
	}

	public boolean isLocked() {
		return locked;
	}

	/** Builds the rings of the pipe again from its ends and radius. */
	public void updateGeometry() {
		// A negative radius is turned positive before the meshes are built.
		if (radius < 0.0) {
			radius = -radius;
		}
		updateMeshes();
	}

	public void finishSetup() {
		// Geometry comes first, then the flags; the pipe is unlocked only once it is built, and
		// the parent finishes last.
		updateGeometry();
		finished = true;
		locked = false;
		super.finish();
	}

	@Override
	public void finish() {
		// Every finish goes through finishSetup, so the geometry is always rebuilt and the lock
		// released.
		finishSetup();
	}

	public boolean isFinished() {
		return finished;
	}

	public void refresh(boolean notify) {
		setModified(true);
	}

	public void notifyChange(ChangeType type, boolean notify) {
		setModified(true);
	}

	/**
	 * How the points of the point sets lie on the pipe's surface: the points between a pipe a shell thickness wider and
	 * one a shell thickness narrower (and in none of the excluded items) are measured against the pipe.
	 */
	@Override
	public RandomSource applyDistribution(List<PointSetBase> pointSets, List<SceneItem> items, boolean enabled, int quality) {
		Point3d a = getEnd(0, false);
		Point3d b = getEnd(1, false);
		PriceTableSource outer = new PriceTableSource(null, getGroup());
		// The outer pipe bounds the band from outside; example: radius 1.0 and shell thickness 0.1
		// give 1.1.
		outer.setEnds(a, b, radius + Action2.shellThickness);
		PriceTableSource inner = new PriceTableSource(null, getGroup());
		// The inner radius never drops below minSize, so a pipe thinner than the shell still
		// leaves a positive inner pipe.
		inner.setEnds(a, b, Math.max(Action2.minSize, radius - Action2.shellThickness));
		List<Object> value = new ArrayList<>();
		value.add(new Node(outer));
		List<Object> complement = new ArrayList<>();
		if (items != null) {
			complement.addAll(items);
		}
		// Points inside the inner pipe, or in any given item, are left out of the band.
		complement.add(new Node(inner, IsolationMode.EXCLUDE));
		// The box is the box of the two ends grown by the outer radius on every side.
		double reach = radius + Action2.shellThickness;
		RandomSource sampler = new RandomSource() {
			@Override
			protected double deviation(double x, double y, double z) {
				// Signed: positive outside the surface, negative inside, and not clipped at the
				// ends.
				return distanceToAxis(new Point3d(x, y, z), false) - radius;
			}
		};
		sampler.setBounds(new double[] { Math.min(a.x, b.x) - reach, Math.min(a.y, b.y) - reach, Math.min(a.z, b.z) - reach,
				Math.max(a.x, b.x) + reach, Math.max(a.y, b.y) + reach, Math.max(a.z, b.z) + reach });
		List<Object> sets = new ArrayList<>();
		if (pointSets != null) {
			sets.addAll(pointSets);
		}
		@SuppressWarnings("unchecked")
		List<ScanPoint> out = (List<ScanPoint>) (List<?>) sets;
		sampler.sample(out, value, complement, enabled, quality, MathParams.stepSize(radius));
		return sampler;
	}

	/** The ends and the radius as text. */
	public List<String> asStrings(boolean world) {
		return List.of(Checks.format(getEnd(0, world), " "), Checks.format(getEnd(1, world), " "), String.valueOf(getWidth(world)));
	}

	/** Whether the point lies inside the pipe. */
	@Override
	public boolean contains(double x, double y, double z) {
		// Clipped, so points beyond either end are never inside, however close to the axis.
		return distanceToAxis(new Point3d(x, y, z), true) <= radius;
	}

	/** The distance of the point from the axis; with {@code clip} points beyond the ends count as far away. */
	public double distanceToAxis(Tuple3d p, boolean clip) {
		Point3d a = getEnd(0, false);
		Vector3d axis = new Vector3d(getEnd(1, false));
		axis.sub(a);
		double length = axis.length();
		Vector3d v = new Vector3d(p);
		v.sub(a);
		// Equal ends make the pipe a point, and the distance is to that point.
		if (length == 0.0) {
			return v.length();
		}
		axis.scale(1.0 / length);
		double along = v.dot(axis);
		if (clip && (along < 0.0 || along > length)) {
			return Double.POSITIVE_INFINITY;
		}
		Vector3d across = new Vector3d(axis);
		across.scale(along);
		v.sub(across);
		return v.length();
	}
}
