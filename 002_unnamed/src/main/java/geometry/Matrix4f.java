/*
 * A vecmath Matrix4f subclass adding constructors from a float matrix, a double matrix or a value
 * array.
 */
package geometry;

public class Matrix4f extends org.jogamp.vecmath.Matrix4f
{
	public Matrix4f()
	{
	}

	public Matrix4f(org.jogamp.vecmath.Matrix4f m)
	{
		super(m);
	}

	public Matrix4f(org.jogamp.vecmath.Matrix4d m)
	{
		super(m);
	}

	public Matrix4f(float[] values)
	{
		super(values);
	}
}
