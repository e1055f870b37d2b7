/*
 * A Matrix4d subclass adding constructors from a double matrix, a float matrix or a value array.
 */
package geometry;

import org.jogamp.vecmath.Matrix4d;

public class Matrix extends Matrix4d
{
	public Matrix()
	{
	}

	public Matrix(Matrix4d m)
	{
		super(m);
	}

	public Matrix(org.jogamp.vecmath.Matrix4f m)
	{
		super(m);
	}

	public Matrix(double[] values)
	{
		super(values);
	}
}
