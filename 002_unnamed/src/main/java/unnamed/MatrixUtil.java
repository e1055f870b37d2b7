package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix;
import geometry.Matrix4f;
import geometry.Rotation;
import geometry.Transform3D2;
import geometry.Vec3;

public final class MatrixUtil {
	private MatrixUtil() {
	}

	public static Matrix4d identity() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	public static Matrix4d invert(Matrix4d m) {
		Matrix4d r = new Matrix4d(m);
		r.invert();
		return r;
	}

	public static Matrix4f invert(org.jogamp.vecmath.Matrix4f m) {
		Matrix4f r = new Matrix4f(m);
		r.invert();
		return r;
	}

	/** The product of the matrices given; a null one (no transform) is left out. */
	public static Matrix4d combineNonNull(Matrix4d[] matrices) {
		// Null matrices are dropped. An empty array, or one with only nulls, gives the identity.
		return combine(java.util.Arrays.stream(matrices).filter(java.util.Objects::nonNull).toArray(Matrix4d[]::new));
	}

	public static Rotation invert(Rotation m) {
		Rotation r = new Rotation(m);
		r.invert();
		return r;
	}

	/** The inverse of the matrix: the one that solves {@code m p = w} for p as {@code p = normalize(m) w}. */
	public static Matrix normalize(Matrix m) {
		Matrix r = new Matrix(m);
		r.invert();
		return r;
	}

	/** Product of the matrices, left to right. */
	public static Matrix4f multiply(org.jogamp.vecmath.Matrix4f... matrices) {
		// Starts from the identity, so no matrices gives the identity. The last matrix is the
		// first applied to a point.
		Matrix4f r = new Matrix4f();
		r.setIdentity();
		for (org.jogamp.vecmath.Matrix4f m : matrices) {
			r.mul(m);
		}
		return r;
	}

	/** Product of the matrices, left to right. */
	public static Matrix4d multiply(Matrix4d... matrices) {
		Matrix4d r = identity();
		for (Matrix4d m : matrices) {
			r.mul(m);
		}
		return r;
	}

	public static Matrix4d combine(Matrix4d[] matrices) {
		return multiply(matrices);
	}

	/** A transform from a translation, a zoom, a scale and two further offsets. */
	public static Matrix4d compose(double x, double y, double z, double zoom, double ox, double oy, double oz,
			double tx, double ty, double tz, double sx, double sy, double sz) {
		// A zoom of 0 counts as 1 so the matrix never collapses. For example, zoom 2 with sx 0.5
		// gives m00 = 1. The offsets add up, and no rotation is set.
		double f = zoom == 0.0 ? 1.0 : zoom;
		Matrix4d m = identity();
		m.m00 = f * sx;
		m.m11 = f * sy;
		m.m22 = f * sz;
		m.m03 = x + ox + tx;
		m.m13 = y + oy + ty;
		m.m23 = z + oz + tz;
		return m;
	}

	public static Matrix4d fromAxes(Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis, Tuple3d origin) {
		// Each axis becomes a column of the rotation part, and the origin becomes the translation
		// column.
		Matrix4d m = identity();
		m.m00 = xAxis.x;
		m.m10 = xAxis.y;
		m.m20 = xAxis.z;
		m.m01 = yAxis.x;
		m.m11 = yAxis.y;
		m.m21 = yAxis.z;
		m.m02 = zAxis.x;
		m.m12 = zAxis.y;
		m.m22 = zAxis.z;
		m.m03 = origin.x;
		m.m13 = origin.y;
		m.m23 = origin.z;
		return m;
	}

	public static Vec3 getTranslation(Matrix4d m) {
		return new Vec3(m.m03, m.m13, m.m23);
	}

	public static void setTranslation(Matrix4d m, Tuple3d t) {
		m.m03 = t.x;
		m.m13 = t.y;
		m.m23 = t.z;
	}

	/** The same matrix with its rotation columns scaled to unit length. */
	public static Matrix4d normalize(Matrix4d m) {
		Matrix4d r = new Matrix4d(m);
		// Only the three rotation columns are scaled, and the translation is left unchanged. For
		// example, the column (3, 4, 0) becomes (0.6, 0.8, 0). A zero column stays as it is.
		for (int c = 0; c < 3; c++) {
			Vector3d col = new Vector3d(r.getElement(0, c), r.getElement(1, c), r.getElement(2, c));
			double len = col.length();
			if (len > 0.0) {
				for (int row = 0; row < 3; row++) {
					r.setElement(row, c, r.getElement(row, c) / len);
				}
			}
		}
		return r;
	}

	/** Rotations about x, y and z (radians) of a transform's rotation, applied in the order z, y, x. */
	public static double[] toEulerAngles(Matrix4d t) {
		return Coords.toEulerAngles(t);
	}

	public static String format(Matrix4d m) {
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int c = 0; c < 4; c++) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				// Locale.ROOT writes '.' as the decimal point, so load can parse the text in any
				// locale. The values are written row by row with nine significant digits.
				sb.append(String.format(Locale.ROOT, "%.9g", m.getElement(row, c)));
			}
		}
		return sb.toString();
	}

	/** Reads a matrix of sixteen numbers, row by row, written as {@link #format(Matrix4d)} writes it. */
	public static Matrix4d load(Path path) {
		try {
			// Values may be separated by whitespace, commas or semicolons. Values after the
			// sixteenth are ignored.
			String[] parts = new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim().split("[\\s,;]+");
			// Fewer than sixteen values, a read error or a bad number all give the identity.
			// Failures are logged.
			if (parts.length < 16) {
				return identity();
			}
			Matrix4d m = new Matrix4d();
			for (int i = 0; i < 16; i++) {
				m.setElement(i / 4, i % 4, Double.parseDouble(parts[i]));
			}
			return m;
		} catch (IOException | NumberFormatException e) {
			Log.strings.error(e.getMessage());
			return identity();
		}
	}

	public static void write(Transform3D t, DataOutputStream out) throws IOException {
		double[] values = new double[16];
		// Transform3D.get fills the array row by row, so this writes the same layout as the
		// Matrix4d overload.
		t.get(values);
		for (double v : values) {
			out.writeDouble(v);
		}
	}

	public static void write(Matrix4d m, DataOutputStream out) throws IOException {
		for (int row = 0; row < 4; row++) {
			for (int c = 0; c < 4; c++) {
				out.writeDouble(m.getElement(row, c));
			}
		}
	}

	/** Reads sixteen numbers, row by row, as {@link #write(Matrix4d, DataOutputStream)} writes them; column by column when transposed. */
	public static Transform3D2 read(DataInputStream in, boolean transposed) throws IOException {
		Transform3D2 t = new Transform3D2();
		for (int i = 0; i < 16; i++) {
			double v = in.readDouble();
			if (transposed) {
				// Transposed input fills the matrix column by column.
				t.setElement(i % 4, i / 4, v);
			} else {
				t.setElement(i / 4, i % 4, v);
			}
		}
		return t;
	}
}
