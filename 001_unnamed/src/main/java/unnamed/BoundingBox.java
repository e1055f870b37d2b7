package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class BoundingBox {
	/**
	 * Starts empty, with min at +infinity and max at -infinity. The first point added sets both
	 * corners, and hasPoints is false until then.
	 */
	private final Point3d min = new Point3d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Point3d max = new Point3d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public BoundingBox() {
	}

	public static boolean isValid(BoundingBox box) {
		return box != null && box.hasPoints();
	}

	public static BoundingBox of(BoundingBox box) {
		BoundingBox copy = new BoundingBox();
		if (box != null) {
			copy.copyFrom(box);
		}
		return copy;
	}

	public boolean hasPoints() {
		// Once a NaN is added, Math.min and Math.max carry it on, and these comparisons keep the
		// box empty from then on.
		return min.x <= max.x && min.y <= max.y && min.z <= max.z;
	}

	public void add(Tuple3d p) {
		addPoint(p.x, p.y, p.z);
	}

	public void add(Tuple3f p) {
		addPoint(p.x, p.y, p.z);
	}

	public void include(Tuple3d p) {
		add(p);
	}

	public void include(NodeKeys keys) {
		include(new org.jogamp.vecmath.Point3d(keys.getX(), keys.getY(), keys.getZ()));
	}

	public void include(BoundingBox other) {
		// The other's two corners hold all of its points, so adding them is enough. An empty other
		// changes nothing.
		if (isValid(other)) {
			add(other.min);
			add(other.max);
		}
	}

	public void extend(double x, double y, double z) {
		addPoint(x, y, z);
	}

	public void addPoint(double x, double y, double z) {
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		min.z = Math.min(min.z, z);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
		max.z = Math.max(max.z, z);
	}

	public void addPoints(java.util.List<NodeKeys> points) {
		for (NodeKeys p : points) {
			addPoint(p.getX(), p.getY(), p.getZ());
		}
	}

	public BoundingBox copy() {
		return of(this);
	}

	public void copyFrom(BoundingBox other) {
		min.set(other.min);
		max.set(other.max);
	}

	/** Grows the box by the margin on every side. */
	public void expand(double margin) {
		// An empty box stays empty. A negative margin larger than half the size leaves min above
		// max, so the box then reads as empty.
		if (!hasPoints()) {
			return;
		}
		min.x -= margin;
		min.y -= margin;
		min.z -= margin;
		max.x += margin;
		max.y += margin;
		max.z += margin;
	}

	/** Scales the box about its center. */
	public void scale(double factor) {
		if (!hasPoints()) {
			return;
		}
		Point3d c = getCenter();
		// Factor 2 on 0..4 gives -2..6. A negative factor leaves min above max, so the box then
		// reads as empty.
		min.set(c.x + (min.x - c.x) * factor, c.y + (min.y - c.y) * factor, c.z + (min.z - c.z) * factor);
		max.set(c.x + (max.x - c.x) * factor, c.y + (max.y - c.y) * factor, c.z + (max.z - c.z) * factor);
	}

	/** Moves the box so that its center is the given point (an empty box becomes that point). */
	public void setCenter(Tuple3d center) {
		if (!hasPoints()) {
			min.set(center);
			max.set(center);
			return;
		}
		Point3d c = getCenter();
		double dx = center.x - c.x;
		double dy = center.y - c.y;
		double dz = center.z - c.z;
		min.set(min.x + dx, min.y + dy, min.z + dz);
		max.set(max.x + dx, max.y + dy, max.z + dz);
	}

	/** Makes the box a cube of the given half size about its center. */
	public void setHalfSize(double halfSize) {
		// An empty box is centred on the origin.
		Point3d c = hasPoints() ? getCenter() : new Point3d();
		min.set(c.x - halfSize, c.y - halfSize, c.z - halfSize);
		max.set(c.x + halfSize, c.y + halfSize, c.z + halfSize);
	}

	public Point3d getMin() {
		// Returns copies, so callers cannot move the box through them.
		return new Point3d(min);
	}

	public Point3d getMax() {
		return new Point3d(max);
	}

	public Point3d getCenter() {
		// On an empty box this is NaN, since +infinity plus -infinity is NaN.
		return new Point3d((min.x + max.x) / 2.0, (min.y + max.y) / 2.0, (min.z + max.z) / 2.0);
	}

	public Point3d getSize() {
		return new Point3d(getSizeX(), getSizeY(), getSizeZ());
	}

	public double getSizeX() {
		// Gives 0 for an empty box rather than -infinity.
		return hasPoints() ? max.x - min.x : 0.0;
	}

	public double getSizeY() {
		return hasPoints() ? max.y - min.y : 0.0;
	}

	public double getSizeZ() {
		return hasPoints() ? max.z - min.z : 0.0;
	}

	public double getHalfWidth() {
		return getSizeX() / 2.0;
	}

	public double getHalfHeight() {
		return getSizeY() / 2.0;
	}

	/** Length of the diagonal. */
	public double getExtent() {
		double x = getSizeX();
		double y = getSizeY();
		double z = getSizeZ();
		// Sizes 3, 4 and 0 give 5.
		return Math.sqrt(x * x + y * y + z * z);
	}

	/** Radius of the sphere about the center that holds the box. */
	public double getRadius() {
		return getExtent() / 2.0;
	}

	/** The eight corners. */
	public Point3f[] getMargins() {
		Point3f[] corners = new Point3f[8];
		for (int i = 0; i < 8; i++) {
			// Bit 0 of i picks x, bit 1 picks y and bit 2 picks z. Corner 0 is min, corner 7 is
			// max, and corner 5 is (max.x, min.y, max.z).
			corners[i] = new Point3f((float) ((i & 1) == 0 ? min.x : max.x), (float) ((i & 2) == 0 ? min.y : max.y),
					(float) ((i & 4) == 0 ? min.z : max.z));
		}
		return corners;
	}

	/** Distance from the point to the box (0 inside). */
	public double distanceTo(double x, double y, double z) {
		if (!hasPoints()) {
			return Double.POSITIVE_INFINITY;
		}
		// Per axis, this is the gap outside the box, or 0 within its range; x = 5 against 0..3
		// gives 2.
		double dx = Math.max(Math.max(min.x - x, 0.0), x - max.x);
		double dy = Math.max(Math.max(min.y - y, 0.0), y - max.y);
		double dz = Math.max(Math.max(min.z - z, 0.0), z - max.z);
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public double distanceTo(Tuple3d p) {
		return distanceTo(p.x, p.y, p.z);
	}

	/** The first point where the ray enters the box (the origin when inside), or null if it misses. */
	public Point3d intersect(Tuple3d origin, Tuple3d direction) {
		if (!hasPoints()) {
			return null;
		}
		double[] o = { origin.x, origin.y, origin.z };
		double[] d = { direction.x, direction.y, direction.z };
		double[] lo = { min.x, min.y, min.z };
		double[] hi = { max.x, max.y, max.z };
		// near starts at 0, so a box wholly behind the origin is a miss and an origin inside
		// returns itself.
		double near = 0.0;
		double far = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			// A ray parallel to a slab misses unless its origin lies within that slab.
			if (Math.abs(d[i]) < 1e-15) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return null;
				}
				continue;
			}
			// The parameters where the ray meets this axis's two planes. A negative direction
			// swaps them, hence the min and max below.
			double t1 = (lo[i] - o[i]) / d[i];
			double t2 = (hi[i] - o[i]) / d[i];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
			if (near > far) {
				return null;
			}
		}
		// The point at parameter near along the direction as given; the direction need not be of
		// unit length.
		return new Point3d(o[0] + d[0] * near, o[1] + d[1] * near, o[2] + d[2] * near);
	}

	@Override
	public String toString() {
		return hasPoints() ? "[" + min + " - " + max + "]" : "[empty]";
	}

	/** The box, in the frame's coordinates, around the rectangle of the size centred on the plane; empty without a plane. */
	public static BoundingBox fromPlane(Camera plane, Camera frame, double width, double height) {
		BoundingBox box = new BoundingBox();
		if (plane == null) {
			return box;
		}
		for (int i = 0; i < 4; i++) {
			// Corners in the order (-w/2,-h/2), (w/2,-h/2), (w/2,h/2), (-w/2,h/2), in the plane's
			// own coordinates.
			double x = (i == 1 || i == 2) ? width / 2 : -width / 2;
			double y = i >= 2 ? height / 2 : -height / 2;
			Point3d corner = plane.toWorld(x, y, 0);
			// Without a frame the corners stay in world coordinates.
			box.add(frame != null ? frame.toLocal(corner) : corner);
		}
		return box;
	}

	/** How the box lies against the surface: its eight corners taken onto the surface all inside, some, or none. */
	public Containment classify(DataSource2 surface, java.util.List<Integer> indices, MeshSet2<?> meshes) {
		// Only the eight corners are tested, so a surface that passes between corners can still
		// give EXCLUDED.
		if (!hasPoints() || surface == null) {
			return Containment.EXCLUDED;
		}
		int inside = 0;
		for (int i = 0; i < 8; i++) {
			double x = (i & 1) == 0 ? min.x : max.x;
			double y = (i & 2) == 0 ? min.y : max.y;
			double z = (i & 4) == 0 ? min.z : max.z;
			if (surface.contains(x, y, z)) {
				inside++;
			}
		}
		return inside == 8 ? Containment.INCLUDED : inside > 0 ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	/** The box, in the frame's coordinates, around the rectangle of the size centred on the plane. */
	public static BoundingBox of(Camera plane, Camera frame, double width, double height) {
		return fromPlane(plane, frame, width, height);
	}

	public void add(BoundingBox other) {
		include(other);
	}

	/** Takes in a point given in world coordinates. */
	public void addProjection(Tuple3d p) {
		add(p);
	}

	/** Takes the point into the box. */
	public void set(double x, double y, double z) {
		addPoint(x, y, z);
	}

	public boolean isEmpty() {
		return !hasPoints();
	}

	public double getX() {
		return hasPoints() ? getSizeX() : 0;
	}

	public double getY() {
		return hasPoints() ? getSizeY() : 0;
	}

	public double getZ() {
		return hasPoints() ? getSizeZ() : 0;
	}

	public void include(org.jogamp.vecmath.Tuple3f p) {
		add(p);
	}

	/** Whether the box holds any point. */
	public boolean isDefined() {
		return hasPoints();
	}

	/** Whether the box lies wholly inside the other (the branch it stands for is taken by the other's selection). */
	public boolean isBranchSelected(BoundingBox other) {
		if (other == null || !hasPoints() || !other.hasPoints()) {
			return false;
		}
		Point3d a = getMin(), b = getMax(), oa = other.getMin(), ob = other.getMax();
		// Touching faces count as inside, so a box equal to the other is selected.
		return a.x >= oa.x && a.y >= oa.y && a.z >= oa.z && b.x <= ob.x && b.y <= ob.y && b.z <= ob.z;
	}
}
