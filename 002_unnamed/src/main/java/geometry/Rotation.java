/*
 * A vecmath 3x3 double matrix used as a rotation, built empty or copied from another matrix.
 */
package geometry;

import org.jogamp.vecmath.Matrix3d;

public class Rotation extends Matrix3d
{
	public Rotation()
	{
	}

	public Rotation(Matrix3d m)
	{
		super(m);
	}
}
