package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Coord2;
import geometry.Direction;
import geometry.Mode;
import geometry.Tuple3;
import geometry.Vec3;
import geometry.Vec3f;

/** A frame of a shape: its x axis is the shape's axis, its z axis the direction it faces. */
public class Frame extends Frame3D {
	public Frame() {
	}

	public Frame(Frame other) {
		super(other);
	}

	public Frame(Matrix4d matrix) {
		super(matrix);
	}

	/**
	 * The axis getters return new vectors; changing them does not turn the frame.
	 */
	public geometry.MutableVector3 getXAxis() {
		return getAxisX();
	}

	public geometry.MutableVector3 getYAxis() {
		return getAxisY();
	}

	public geometry.MutableVector3 getZAxis() {
		return getAxisZ();
	}

	public Mode getAxis() {
		return new Mode(getAxisX());
	}

	public Direction getDirection() {
		return new Direction(getAxisZ());
	}

	public Coord2 getLocation() {
		return new Coord2(getPosition());
	}

	public Vec3f getCenter() {
		return new Vec3f(getPosition());
	}

	public void setOriginDouble(Tuple3d origin) {
		setPosition(origin);
	}

	public void setPosition(Tuple3f position) {
		setPosition(new Point3d(position));
	}

	/** Makes the first vector the x axis and puts the y axis in the plane of the two. */
	public void setAxes(Tuple3d xAxis, Tuple3d inPlane, boolean keepLength, boolean flip) {
		Vector3d x = new Vector3d(xAxis);
		Vector3d y0 = new Vector3d(inPlane);
		// keepLength keeps the x axis at its given length; y and z always come out unit length.
		if (!keepLength) {
			x.normalize();
		}
		Vector3d z = new Vector3d();
		z.cross(x, y0);
		// Parallel or zero vectors span no plane, and the frame is then left unchanged.
		if (z.lengthSquared() == 0.0) {
			return;
		}
		z.normalize();
		// Flipping z before taking y = z × x reverses y too, so the axes stay right-handed.
		if (flip) {
			z.negate();
		}
		Vector3d y = new Vector3d();
		y.cross(z, x);
		y.normalize();
		set(x, y, z);
	}

	/** Turns the frame so that its x axis is the given one, keeping its z axis as far as it can. */
	public void setAxis(Tuple3 axis, boolean flip) {
		Vector3d x = new Vector3d(axis.getX(), axis.getY(), axis.getZ());
		x.normalize();
		Vector3d z = new Vector3d(getAxisZ());
		// Removes z's part along x, so z stays as close to the old normal as it can while being
		// perpendicular to x.
		z.scaleAdd(-z.dot(x), x, z);
		if (z.lengthSquared() < 1e-12) {
			// If the old z lay along x, world Z is used instead, or world Y when x itself is near
			// Z (|x.z| ≥ 0.9).
			z = Math.abs(x.z) < 0.9 ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0);
			z.scaleAdd(-z.dot(x), x, z);
		}
		z.normalize();
		if (flip) {
			z.negate();
		}
		Vector3d y = new Vector3d();
		// z and x are unit and perpendicular, so y comes out unit without normalizing.
		y.cross(z, x);
		set(x, y, z);
	}

	/** Turns the frame so that it faces the given direction, keeping its x axis as far as it can. */
	public void setDirection(Tuple3d direction, boolean normalize) {
		Vector3d z = new Vector3d(direction);
		if (normalize) {
			z.normalize();
		}
		Vector3d x = new Vector3d(getAxisX());
		// Dividing by |z|² keeps the projection right when z is not unit length; the 1e-24 floor
		// avoids dividing by zero.
		x.scaleAdd(-x.dot(z) / Math.max(z.lengthSquared(), 1e-24), z, x);
		if (x.lengthSquared() < 1e-12) {
			// If the old x lay along z, world X is used instead, or world Y when z is near X.
			x = Math.abs(z.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
			x.scaleAdd(-x.dot(z) / Math.max(z.lengthSquared(), 1e-24), z, x);
		}
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		y.normalize();
		set(x, y, z);
	}

	/**
	 * Writes only the three axis columns; the origin column stays. getTransform returns the
	 * frame's own matrix, so these writes change the frame.
	 */
	private void set(Vector3d x, Vector3d y, Vector3d z) {
		Matrix4d t = getTransform();
		t.m00 = x.x;
		t.m10 = x.y;
		t.m20 = x.z;
		t.m01 = y.x;
		t.m11 = y.y;
		t.m21 = y.z;
		t.m02 = z.x;
		t.m12 = z.y;
		t.m22 = z.z;
	}

	/** The point given in the frame's coordinates, in the world's. */
	public Coord2 toPoint(double x, double y, double z) {
		return new Coord2(toWorld(x, y, z));
	}

	/** The world point in the frame's coordinates. */
	public Vec3 toLocal(Tuple3d point) {
		// Inverts a copy, so the frame's own transform is not changed.
		Matrix4d inverse = new Matrix4d(getTransform());
		inverse.invert();
		Point3d p = new Point3d(point);
		inverse.transform(p);
		return new Vec3(p);
	}

	/** How far the point lies along the frame's axis. */
	public double depthOf(Tuple3d point) {
		return toLocal(point).x;
	}

	/** How far the point lies to the side of the frame's axis, within its plane. */
	public double lateralY(Tuple3d point) {
		return toLocal(point).y;
	}

	/** The four corners, in the world, of the rectangle at (x, y, z) of the frame with the given width and height. */
	public List<Vec3f> corners(double x, double y, double z, double width, double height) {
		// Listed in order around the rectangle, starting at (x, y).
		List<Vec3f> corners = new ArrayList<>(4);
		corners.add(new Vec3f(toWorld(x, y, z)));
		corners.add(new Vec3f(toWorld(x + width, y, z)));
		corners.add(new Vec3f(toWorld(x + width, y + height, z)));
		corners.add(new Vec3f(toWorld(x, y + height, z)));
		return corners;
	}

	/** The vector given in the frame's coordinates, in the world's. */
	public Vector3d toWorldVector(double x, double y, double z) {
		Vector3d v = new Vector3d(x, y, z);
		// Transforming a vector leaves out the translation, so only the axes apply.
		getTransform().transform(v);
		return v;
	}

	/** The world point in the frame's coordinates. */
	public Vec3f toLocalPoint(Tuple3d point) {
		return new Vec3f(toLocal(point));
	}

	/** The length of the world vector within the frame's plane (its part along the normal left out). */
	public double measure(double x, double y, double z) {
		Matrix4d inverse = new Matrix4d(getTransform());
		inverse.invert();
		Vector3d v = new Vector3d(x, y, z);
		inverse.transform(v);
		// Leaves out the local z part: a local (3, 4, 5) measures 5.
		return Math.sqrt(v.x * v.x + v.y * v.y);
	}

	public void setOrigin(Tuple3d origin) {
		setPosition(origin);
	}

	/** Whether the other frame lies in the same plane: normals within the angle (radians), origin within the distance of it. */
	public boolean matches(Frame other, double distance, double angle) {
		if (other == null) {
			return false;
		}
		Vector3d n = new Vector3d(getNormal());
		Vector3d m = new Vector3d(other.getNormal());
		// A zero normal has no direction, so such frames never match.
		if (n.lengthSquared() == 0.0 || m.lengthSquared() == 0.0) {
			return false;
		}
		double between = n.angle(m);
		// Opposite normals count as parallel: an angle of π − 0.1 folds to 0.1.
		between = Math.min(between, Math.PI - between);
		return between <= angle && Math.abs(distanceTo(other.getPosition())) <= distance;
	}

	/** The world point's coordinate along the frame's x axis. */
	public double projectX(double x, double y, double z) {
		return toLocal(new Point3d(x, y, z)).x;
	}

	/** The world point's coordinate along the frame's y axis. */
	public double projectY(double x, double y, double z) {
		return toLocal(new Point3d(x, y, z)).y;
	}

	/** The world point's coordinate along the frame's z axis. */
	public double projectZ(double x, double y, double z) {
		return toLocal(new Point3d(x, y, z)).z;
	}

	/** How far the point lies to the side of the frame's axis, across its plane (the frame's z). */
	public double lateralX(geometry.Point3Like point) {
		return toLocal(new Point3d(point.getX(), point.getY(), point.getZ())).z;
	}

	/** The vector given in the frame's coordinates, in the world's. */
	public Mode toVector(double x, double y, double z) {
		return new Mode(toWorldVector(x, y, z));
	}

	/**
	 * The point where the line (or, with {@code isRay}, the ray) meets the frame's XY plane inside the rectangle
	 * 0..width, 0..height; null when it misses.
	 */
	public Cell intersect(Tuple3d from, Vector3d direction, boolean isRay, double width, float height) {
		Vec3 o = toLocal(new Vec3(from));
		Vec3 end = new Vec3(from);
		end.add(direction);
		Vec3 e = toLocal(end);
		double dz = e.z - o.z;
		// A line parallel to the plane never meets it.
		if (Math.abs(dz) < 1e-12) {
			return null;
		}
		// The parameter where the local z reaches 0: going from z = 2 to z = -2 gives t = 0.5.
		double t = -o.z / dz;
		// A ray only goes forward; a line may meet the plane behind its start.
		if (isRay && t < 0) {
			return null;
		}
		double x = o.x + (e.x - o.x) * t;
		double y = o.y + (e.y - o.y) * t;
		// Points on the edges count as inside.
		if (x < 0 || x > width || y < 0 || y > height) {
			return null;
		}
		Cell cell = new Cell();
		cell.setPoint(toWorld(x, y, 0.0));
		return cell;
	}

	/** Takes the axes of the plane, keeping the origin. */
	public void setPlane(Frame plane) {
		if (plane != null) {
			// The plane's x axis is taken at its own length; the origin is not touched.
			setAxes(plane.xAxis(), plane.yAxis(), true, false);
		}
	}

	/** The placement of the frame: its axes and origin as the columns of a matrix. */
	public geometry.Transform3D2 toTransform() {
		return new geometry.Transform3D2(getTransform());
	}
}
