package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix2;

public class Coords {

	public static Matrix4d identity() {
		// A new matrix on every call, so callers may change it freely.
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	public static Matrix4d identityMatrix() {
		return identity();
	}

	public static Matrix4f identityTransform() {
		Matrix4f m = new Matrix4f();
		m.setIdentity();
		return m;
	}

	public static Matrix4d invert(Matrix4d m) {
		// Inverts a copy and leaves the argument unchanged.
		Matrix4d r = new Matrix4d(m);
		r.invert();
		return r;
	}

	public static Matrix4f invert(Matrix4f m) {
		Matrix4f r = new Matrix4f(m);
		r.invert();
		return r;
	}

	public static Matrix4f inverse(Matrix4f m) {
		return invert(m);
	}

	public static Matrix2 invert(Matrix2 m) {
		Matrix2 r = new Matrix2();
		r.set(m);
		r.invert();
		return r;
	}

	/** The product m[0] * m[1] * ... (the last matrix is applied first). */
	public static Matrix4d multiply(Matrix4d... matrices) {
		Matrix4d r = identity();
		// With no matrices the result is the identity. A null entry fails here, which is why
		// concat filters nulls out.
		for (Matrix4d m : matrices) {
			r.mul(m);
		}
		return r;
	}

	public static Matrix4d combine(Matrix4d... matrices) {
		return multiply(matrices);
	}

	/** The product of the matrices given; a null one (no transform) is left out. */
	public static Matrix4d concat(Matrix4d... matrices) {
		return multiply(java.util.Arrays.stream(matrices).filter(java.util.Objects::nonNull).toArray(Matrix4d[]::new));
	}

	public static Matrix4f concatenate(Matrix4f... matrices) {
		Matrix4f r = identityTransform();
		for (Matrix4f m : matrices) {
			r.mul(m);
		}
		return r;
	}

	public static Matrix4f compose(Matrix4f... matrices) {
		return concatenate(matrices);
	}

	public static Matrix4f compose(Matrix4f first, Matrix4d second) {
		Matrix4f r = new Matrix4f(first);
		// The double matrix is narrowed to float. The result is first * second.
		r.mul(new Matrix4f(second));
		return r;
	}

	/**
	 * Translation to (x, y, z) plus an extra translation, a rotation by {@code angle} (radians) about the Z axis through
	 * the pivot and a scale about the pivot.
	 */
	public static Matrix4d compose(double x, double y, double z, double angle, double pivotX, double pivotY,
			double pivotZ, double tx, double ty, double tz, double sx, double sy, double sz) {
		// Applied right to left: move the pivot to the origin, scale, rotate, then move back and
		// translate. Pivot (1,0,0) with a 90° angle sends (2,0,0) through (1,0,0) and (0,1,0) to
		// (1,1,0).
		Matrix4d toPivot = identity();
		toPivot.setTranslation(new Vector3d(-pivotX, -pivotY, -pivotZ));
		Matrix4d scale = identity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		Matrix4d rotation = identity();
		rotation.rotZ(angle);
		Matrix4d fromPivot = identity();
		// x and tx simply add, so both place the result the same way.
		fromPivot.setTranslation(new Vector3d(pivotX + x + tx, pivotY + y + ty, pivotZ + z + tz));
		return multiply(fromPivot, rotation, scale, toPivot);
	}

	public static Matrix4d toMatrix(Matrix4f m) {
		return m == null ? identity() : new Matrix4d(m);
	}

	public static Matrix4d toMatrix(Matrix4d m) {
		return m == null ? identity() : new Matrix4d(m);
	}

	/** The transform of a placement snapshot (see {@link Command#getPlacement()}). */
	public static Matrix4d toMatrix(PropertyMap placement) {
		Object m = placement == null ? null : placement.get("transform");
		// A Matrix4d is copied and a Matrix4f is widened. A missing or other value gives the
		// identity.
		return m instanceof Matrix4d d ? toMatrix(d) : toMatrix(m instanceof Matrix4f f ? f : null);
	}

	public static Matrix4f toWorldTransform(Matrix4f sceneTransform) {
		// A null scene transform counts as the identity. Otherwise the scene-to-world transform is
		// its inverse.
		return sceneTransform == null ? identityTransform() : invert(sceneTransform);
	}

	/** target = target * transform, with the 2D affine transform embedded in the XY plane. */
	public static void apply(Matrix4d target, Matrix3d transform) {
		if (transform == null) {
			return;
		}
		Matrix4d m = identity();
		// The 2D translation (column 2) goes to column 3. The Z row and column stay identity.
		m.m00 = transform.m00;
		m.m01 = transform.m01;
		m.m03 = transform.m02;
		m.m10 = transform.m10;
		m.m11 = transform.m11;
		m.m13 = transform.m12;
		target.mul(m);
	}

	public static void apply(Matrix4d target, Matrix4f transform) {
		if (transform != null) {
			target.mul(new Matrix4d(transform));
		}
	}

	/** target = target * translation(offset). */
	public static void apply(Matrix4d target, Tuple3d offset) {
		if (offset == null) {
			return;
		}
		Matrix4d m = identity();
		m.setTranslation(new Vector3d(offset));
		target.mul(m);
	}

	public static Point3d transformPoint(Tuple3d point, Matrix4f m) {
		Point3d p = new Point3d(point);
		// Points are moved by the translation as well. The input is copied and left unchanged.
		new Matrix4d(m).transform(p);
		return p;
	}

	public static Point3d transformPoint(Tuple3d point, Matrix4d m) {
		Point3d p = new Point3d(point);
		m.transform(p);
		return p;
	}

	public static Vector3d transformVector(Tuple3d vector, Matrix4f m) {
		Vector3d v = new Vector3d(vector);
		// Vectors are only rotated and scaled. The translation does not apply to them.
		new Matrix4d(m).transform(v);
		return v;
	}

	public static Vector3d transformVector(Tuple3d vector, Matrix4d m) {
		Vector3d v = new Vector3d(vector);
		m.transform(v);
		return v;
	}

	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		// One row of m times (x, y, z, w). Use w = 1 for a point and w = 0 for a direction.
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/** Rotation angles (about X, Y, Z; radians) of a matrix R = Rz * Ry * Rx. */
	public static double[] toEulerAngles(Matrix4d m) {
		Matrix3d r = new Matrix3d();
		// The rotation-scale part is used, so any scale in m distorts the angles.
		m.getRotationScale(r);
		// sy is |cos y|. Near zero (y = ±90°), z cannot be told apart from x, so z is set to 0 and
		// the turn is put into x.
		double sy = Math.sqrt(r.m00 * r.m00 + r.m10 * r.m10);
		double x;
		double y;
		double z;
		if (sy > 1e-9) {
			x = Math.atan2(r.m21, r.m22);
			y = Math.atan2(-r.m20, sy);
			z = Math.atan2(r.m10, r.m00);
		} else {
			x = Math.atan2(-r.m12, r.m11);
			y = Math.atan2(-r.m20, sy);
			z = 0.0;
		}
		return new double[] { x, y, z };
	}

	/** Unit vector of azimuth theta (from X towards Y) and polar angle phi (from Z). */
	public static void fromAngles(double theta, double phi, Tuple3d result) {
		// theta 0 with phi pi/2 gives (1, 0, 0). phi 0 gives (0, 0, 1) for any theta.
		result.set(Math.sin(phi) * Math.cos(theta), Math.sin(phi) * Math.sin(theta), Math.cos(phi));
	}

	public static void toCartesian(Point2d polar, Tuple3d result) {
		// polar.x is the azimuth and polar.y the polar angle.
		fromAngles(polar.x, polar.y, result);
	}

	public static void write(Matrix4f m, DataOutputStream out, Object basePath, Object version) throws IOException {
		// The format is a presence flag, then 16 floats row by row. read must consume exactly
		// this.
		out.writeBoolean(m != null);
		if (m == null) {
			return;
		}
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				out.writeFloat(m.getElement(row, column));
			}
		}
	}

	public static Matrix4f read(DataInputStream in, boolean optional) throws IOException {
		if (!in.readBoolean()) {
			// An absent matrix reads as null when optional, otherwise as the identity.
			return optional ? null : identityTransform();
		}
		Matrix4f m = new Matrix4f();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				m.setElement(row, column, in.readFloat());
			}
		}
		return m;
	}

	/** Reads the numbers of the cells (row by row, 12 or 16 of them) into the matrix; other cells are skipped. */
	public static void parseInto(String[] cells, Matrix4f m) {
		List<Float> values = new ArrayList<>();
		for (String cell : cells) {
			try {
				values.add(Float.parseFloat(cell.trim()));
			} catch (NumberFormatException e) {
				// a key or label cell
			}
		}
		// With fewer than 12 numbers, m is left untouched.
		if (values.size() < 12) {
			return;
		}
		m.setIdentity();
		// With 12 to 15 numbers, only three rows are set and the bottom row stays identity.
		// Numbers beyond 16 are ignored.
		int rows = values.size() >= 16 ? 4 : 3;
		for (int i = 0; i < rows * 4; i++) {
			m.setElement(i / 4, i % 4, values.get(i));
		}
	}

	/** Reads a matrix written as 12 or 16 numbers (row by row) from a text file; null if it holds fewer. */
	public static Matrix4d readTransform(Path path) {
		List<Double> values = new ArrayList<>();
		try {
			// Cells are split on whitespace, commas and semicolons.
			for (String cell : new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim().split("[\\s,;]+")) {
				try {
					values.add(Double.parseDouble(cell));
				} catch (NumberFormatException e) {
					// a label
				}
			}
		} catch (IOException e) {
			// An unreadable file gives null, the same as one with too few numbers.
			return null;
		}
		if (values.size() < 12) {
			return null;
		}
		Matrix4d m = identity();
		int count = values.size() >= 16 ? 16 : 12;
		for (int i = 0; i < count; i++) {
			m.setElement(i / 4, i % 4, values.get(i));
		}
		return m;
	}

	/** Writes the coordinate system: origin and the three axes, twelve doubles. */
	public static void write(geometry.CoordSys system, DataOutputStream out) throws IOException {
		// There is no presence flag. The order is origin, X, Y, Z, which readCoordSys depends on.
		Tuple3d[] parts = { system.origin, system.xAxis, system.yAxis, system.zAxis };
		for (Tuple3d t : parts) {
			out.writeDouble(t.x);
			out.writeDouble(t.y);
			out.writeDouble(t.z);
		}
	}

	/** Reads what {@link #write(geometry.CoordSys, DataOutputStream)} wrote. */
	public static geometry.CoordSys readCoordSys(DataInputStream in, boolean optional) throws IOException {
		// Always reads exactly twelve doubles. A shorter stream ends in an EOFException.
		Point3d origin = new Point3d(in.readDouble(), in.readDouble(), in.readDouble());
		Vector3d x = new Vector3d(in.readDouble(), in.readDouble(), in.readDouble());
		Vector3d y = new Vector3d(in.readDouble(), in.readDouble(), in.readDouble());
		Vector3d z = new Vector3d(in.readDouble(), in.readDouble(), in.readDouble());
		return new geometry.CoordSys(origin, x, y, z);
	}
}
