/*
 * A vecmath 2D double vector, built empty, from x and y, or from another tuple.
 */
package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Vector2d;

public class Vec2 extends Vector2d
{
	public Vec2()
	{
	}

	public Vec2(double x, double y)
	{
		super(x, y);
	}

	public Vec2(Tuple2d t)
	{
		super(t);
	}
}
