/*
 * A vecmath double point that meets Point3Like; toVec3 and getPosition both return a new Vec3
 * copied from the coordinates, so later changes to the copy do not reach this point.
 */
package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Vector33 extends Point3d implements Point3Like
{
	public Vector33()
	{
	}

	public Vector33(double x, double y, double z)
	{
		super(x, y, z);
	}

	public Vector33(Tuple3d t)
	{
		super(t);
	}

	public Vector33(Tuple3f t)
	{
		super(t);
	}

	public Vec3 toVec3()
	{
		return new Vec3(this);
	}

	public Vec3 getPosition()
	{
		return new Vec3(this);
	}
}
