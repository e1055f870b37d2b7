/*
 * A Point2d subclass that only adds constructors from two coordinates or from another point.
 */
package geom;

import org.jogamp.vecmath.Point2d;

public class Point2 extends Point2d
{
	public Point2(double x, double y)
	{
		super(x, y);
	}

	public Point2(Point2d p)
	{
		super(p);
	}
}
