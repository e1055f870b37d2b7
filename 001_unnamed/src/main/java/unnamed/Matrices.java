/*
 * Gathers matrix helpers. Most float-matrix operations are passed on to Coords. The double-matrix
 * transforms compute one matrix row times (x,y,z,w) directly, and rotate builds an axis-angle from
 * three axis vectors.
 */
package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3d;

public class Matrices {

	public static Matrix4f identity() {
		return Coords.identityTransform();
	}

	public static Matrix4f createTransform() {
		return Coords.identityTransform();
	}

	public static Matrix4d createMatrix() {
		return Coords.identity();
	}

	public static Matrix4f invert(Matrix4f m) {
		return Coords.invert(m);
	}

	public static Matrix4f multiply(Matrix4f... matrices) {
		return Coords.concatenate(matrices);
	}

	public static Matrix4d combine(Matrix4d... matrices) {
		return Coords.multiply(matrices);
	}

	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		return Coords.transformX(x, y, z, w, m);
	}

	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return Coords.transformY(x, y, z, w, m);
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return Coords.transformZ(x, y, z, w, m);
	}

	public static double transformX(double x, double y, double z, double w, Matrix4d m) {
		// Row 0 dotted with (x,y,z,w). With w set to 1 the translation column m03 is added, as for
		// a point; with w set to 0 it drops out, as for a direction. For example, the identity
		// with m03=5 maps (1,2,3,1) to x=6.
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4d m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/** The rotation that takes the unit axes to the given (orthonormal) axes, or null if they are degenerate. */
	public static AxisAngle4d rotate(Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis) {
		Matrix3d r = new Matrix3d();
		// Each axis goes in as a column, so the matrix maps unit X, Y and Z onto xAxis, yAxis and
		// zAxis.
		r.setColumn(0, xAxis.x, xAxis.y, xAxis.z);
		r.setColumn(1, yAxis.x, yAxis.y, yAxis.z);
		r.setColumn(2, zAxis.x, zAxis.y, zAxis.z);
		// A determinant near zero means the columns are almost linearly dependent, so no rotation
		// is taken from them and null is returned.
		if (Math.abs(r.determinant()) < 1e-9) {
			return null;
		}
		AxisAngle4d result = new AxisAngle4d();
		result.set(r);
		return result;
	}
}
