/*
 * A four-double vector, built from components or copied from any Tuple4d.
 */
package geometry;

import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Vector4d;

public class Vec4 extends Vector4d
{
	public Vec4(double x, double y, double z, double w)
	{
		super(x, y, z, w);
	}

	public Vec4(Tuple4d t)
	{
		super(t);
	}
}
