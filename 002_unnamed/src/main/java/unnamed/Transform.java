/*
 * A 4x4 transform whose axis methods each return one column of the upper 3x3 block (m0j, m1j, m2j,
 * for j = 0, 1, 2) as a new vector.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform3D2;

public class Transform extends Transform3D2
{
	public Transform()
	{
		super();
	}

	public Transform(Matrix4d m)
	{
		super(m);
	}

	public Vector3d firstAxis()
	{
		return new Vector3d(m00, m10, m20);
	}

	public Vector3d secondAxis()
	{
		return new Vector3d(m01, m11, m21);
	}

	public Vector3d thirdAxis()
	{
		return new Vector3d(m02, m12, m22);
	}
}
