/*
 * Holds a 4x4 transform with an index, a match count and an error, and splits the transform into
 * translation, rotation and scale. The matrix is copied on the way in and out, so callers cannot
 * change it through a shared reference. isValid, relative and describe all build on those parts.
 */
package app.stitch;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

public class Alignment
{
	private final Matrix4d matrix;
	/**
	 * Stays -1 until setIndex is called.
	 */
	private int index = -1;
	private int count;
	private double error;

	public Alignment(Matrix4d matrix)
	{
		this.matrix = new Matrix4d(matrix);
	}

	public Matrix4d toMatrix()
	{
		return new Matrix4d(matrix);
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public double getError()
	{
		return error;
	}

	public void setError(double error)
	{
		this.error = error;
	}

	public boolean isValid(int minCount, double maxError)
	{
		if (count < minCount)
			return false;
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				if (!Double.isFinite(matrix.getElement(r, c)))
					return false;
		// A negative maxError turns the error check off; the count and finiteness checks still
		// apply.
		return maxError < 0 || error <= maxError;
	}

	public Vector3d getTranslation()
	{
		Vector3d t = new Vector3d();
		matrix.get(t);
		return t;
	}

	public Quat4d getRotation()
	{
		Matrix3d r = new Matrix3d();
		matrix.getRotationScale(r);
		// normalize strips the scale from the upper 3x3 so the quaternion gets a pure rotation.
		r.normalize();
		Quat4d q = new Quat4d();
		q.set(r);
		return q;
	}

	/** Transform half way between two transforms: mean translation and scale, half-way rotation. */
	public static Matrix4d relative(Matrix4d a, Matrix4d b)
	{
		Alignment first = new Alignment(a);
		Alignment second = new Alignment(b);
		Quat4d q = first.getRotation();
		// Interpolating the quaternions at 0.5 gives the rotation half way between the two.
		q.interpolate(second.getRotation(), 0.5);
		Vector3d t = first.getTranslation();
		t.interpolate(second.getTranslation(), 0.5);
		// Scales are averaged, e.g. 1.0 and 1.2 give 1.1.
		return new Matrix4d(q, t, (a.getScale() + b.getScale()) / 2);
	}

	public String describe()
	{
		Vector3d t = getTranslation();
		AxisAngle4d axis = new AxisAngle4d();
		axis.set(getRotation());
		// The angle is printed in degrees, the translation and scale to four decimals.
		return String.format("#%d (%d matches) t=(%.4f, %.4f, %.4f) r=%.3f deg about (%.3f, %.3f, %.3f) s=%.4f",
				index, count, t.x, t.y, t.z, Math.toDegrees(axis.angle), axis.x, axis.y, axis.z, matrix.getScale());
	}

	@Override
	public String toString()
	{
		return describe();
	}
}
