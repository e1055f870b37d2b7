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

	/** The rotation that takes the unit axes to the given (orthonormal) axes, or null if they are degenerate. */
	public static AxisAngle4d rotate(Tuple3d xAxis, Tuple3d yAxis, Tuple3d zAxis) {
		Matrix3d r = new Matrix3d();
		r.setColumn(0, xAxis.x, xAxis.y, xAxis.z);
		r.setColumn(1, yAxis.x, yAxis.y, yAxis.z);
		r.setColumn(2, zAxis.x, zAxis.y, zAxis.z);
		if (Math.abs(r.determinant()) < 1e-9) {
			return null;
		}
		AxisAngle4d result = new AxisAngle4d();
		result.set(r);
		return result;
	}
}
