package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.MutableVector3;
import geometry.Transform3D2;
import geometry.Vec3;
import geometry.Vector33;

/** A frame in space: an origin and three axes, kept as a transform from the frame to the world. */
public class Frame3D {
	/**
	 * Frame-to-world transform: columns 0 to 2 hold the x, y and z axes, and column 3 holds the
	 * origin.
	 */
	private final Transform3D2 transform;

	public Frame3D() {
		transform = new Transform3D2();
	}

	public Frame3D(Frame3D other) {
		transform = new Transform3D2(other.transform);
	}

	public Frame3D(Matrix4d matrix) {
		transform = new Transform3D2(matrix);
	}

	/**
	 * Returns the live transform, so changes to it move the frame.
	 */
	public Transform3D2 getTransform() {
		return transform;
	}

	public Vec3 getPosition() {
		return new Vec3(transform.m03, transform.m13, transform.m23);
	}

	public Vector33 getOrigin() {
		return new Vector33(transform.m03, transform.m13, transform.m23);
	}

	public void setPosition(Tuple3d position) {
		transform.m03 = position.x;
		transform.m13 = position.y;
		transform.m23 = position.z;
	}

	public MutableVector3 getAxisX() {
		return new MutableVector3(transform.m00, transform.m10, transform.m20);
	}

	public MutableVector3 getAxisY() {
		return new MutableVector3(transform.m01, transform.m11, transform.m21);
	}

	public MutableVector3 getAxisZ() {
		return new MutableVector3(transform.m02, transform.m12, transform.m22);
	}

	public MutableVector3 getNormal() {
		return getAxisZ();
	}

	/** The world point of a point given in the frame. */
	public Vec3 toWorld(double x, double y, double z) {
		Point3d p = new Point3d(x, y, z);
		transform.transform(p);
		return new Vec3(p);
	}

	/** How far the point lies from the frame's plane, along its normal. */
	public double distanceTo(Tuple3d point) {
		// Dividing by the normal's length gives true distances for axes of any length; a zero
		// normal gives 0.
		Vector3d n = getNormal();
		double length = n.length();
		if (length == 0.0) {
			return 0.0;
		}
		return ((point.x - transform.m03) * n.x + (point.y - transform.m13) * n.y + (point.z - transform.m23) * n.z) / length;
	}

	/** A frame at the position whose normal is the given one, its x axis kept as close to this frame's as it can. */
	public Frame3D alignedTo(Tuple3d position, Vector3d normal) {
		Vector3d z = new Vector3d(normal);
		z.normalize();
		Vector3d x = new Vector3d(getAxisX());
		// Removes x's part along the new normal, keeping it as close to the old x as it can.
		x.scaleAdd(-x.dot(z), z, x);
		if (x.lengthSquared() < 1e-12) {
			// If the old x lay along the normal, world X is used instead, or world Y when the
			// normal is near X.
			x = Math.abs(z.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
			x.scaleAdd(-x.dot(z), z, x);
		}
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		return new Frame3D(MatrixUtil.fromAxes(x, y, z, position));
	}

	/** The sixteen numbers of the transform, row by row. */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				// Single spaces between the numbers and none at the ends, as parse splits on
				// whitespace.
				if (sb.length() > 0) {
					sb.append(' ');
				}
				// %s writes each double as Double.toString does, which Double.parseDouble reads
				// back exactly.
				sb.append(String.format(Locale.ROOT, "%s", transform.getElement(r, c)));
			}
		}
		return sb.toString();
	}

	/** Reads a transform written by {@link #serialize()}; a text of fewer numbers leaves the frame as it is. */
	public void parse(String text) {
		String[] parts = text == null ? new String[0] : text.trim().split("\\s+");
		// Fewer than 16 numbers leave the frame untouched; numbers after the sixteenth are
		// ignored. A non-number throws NumberFormatException after the earlier elements are
		// already set.
		if (parts.length < 16) {
			return;
		}
		for (int i = 0; i < 16; i++) {
			// i / 4 is the row and i % 4 the column: the sixth number, i = 5, goes to row 1,
			// column 1.
			transform.setElement(i / 4, i % 4, Double.parseDouble(parts[i]));
		}
	}

	public MutableVector3 xAxis() {
		return getAxisX();
	}

	public MutableVector3 yAxis() {
		return getAxisY();
	}

	public MutableVector3 zAxis() {
		return getAxisZ();
	}

	public Vector33 origin() {
		return getOrigin();
	}

	/** Turns the frame over: its y and z axes point the other way. */
	public void flip() {
		// Negating two axes keeps the frame right-handed; the x axis and the origin stay.
		transform.m01 = -transform.m01;
		transform.m11 = -transform.m11;
		transform.m21 = -transform.m21;
		transform.m02 = -transform.m02;
		transform.m12 = -transform.m12;
		transform.m22 = -transform.m22;
	}

	/** The length of the world vector within the frame's plane (its part along the normal left out). */
	public double distance(double x, double y, double z) {
		Vector3d v = new Vector3d(x, y, z);
		inverse().transform(v);
		return Math.sqrt(v.x * v.x + v.y * v.y);
	}

	/** How far the point lies from the frame's plane, along its normal. */
	public double signedDistance(Tuple3d point) {
		return distanceTo(point);
	}

	/** The world point in the frame's coordinates. */
	public Vec3 toLocal(Vec3 point) {
		Point3d p = new Point3d(point);
		inverse().transform(p);
		return new Vec3(p);
	}

	public Vector33 toLocal(Vector33 point) {
		return new Vector33(toLocal(new Vec3(point)));
	}

	/** The world point of the point (x, y, z) of the frame. */
	public Vector33 toLocal(double x, double y, float z) {
		return new Vector33(toWorld(x, y, z));
	}

	/** The world vector of the vector (x, y, z) of the frame. */
	public Vector3d toLocal(double x, double y, double z) {
		Vector3d v = new Vector3d(x, y, z);
		// Transforming a vector leaves out the translation.
		transform.transform(v);
		return v;
	}

	/** The world point of the point of the frame. */
	public Vector33 toWorldPoint(Tuple3d point) {
		return new Vector33(toWorld(point.x, point.y, point.z));
	}

	private Matrix4d inverse() {
		// Inverts a copy, so the frame's transform stays as it is.
		Matrix4d inverse = new Matrix4d(transform);
		inverse.invert();
		return inverse;
	}

	/** The distance of the point from the frame's XY plane, positive on the side of its normal. */
	public double signedDistance(double x, double y, double z) {
		return signedDistance(new org.jogamp.vecmath.Point3d(x, y, z));
	}
}
