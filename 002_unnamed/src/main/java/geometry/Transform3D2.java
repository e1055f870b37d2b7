/*
 * A vecmath 4x4 double matrix that starts as the identity unless it is copied from another matrix.
 */
package geometry;

import org.jogamp.vecmath.Matrix4d;

public class Transform3D2 extends Matrix4d
{
	public Transform3D2()
	{
		setIdentity();
	}

	public Transform3D2(Matrix4d m)
	{
		super(m);
	}
}
