/*
 * Static helpers that convert between degrees and radians, create the unit X and Y axes, and move
 * a point along an axis.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public final class MathFactory
{
	private MathFactory()
	{
	}

	public static double toRadians(double degrees)
	{
		return Math.toRadians(degrees);
	}

	public static double toDegrees(double radians)
	{
		return Math.toDegrees(radians);
	}

	public static Vector3d axisX()
	{
		return new Vector3d(1, 0, 0);
	}

	/** The point {@code distance} away from {@code point} along {@code axis}. */
	public static Point3d fit(Point3d point, Vector3d axis, double distance)
	{
		Point3d moved = new Point3d(point);
		// scaleAdd sets moved to distance*axis + point. For example, point (1,0,0), axis (0,1,0)
		// and distance 2 give (1,2,0). The axis is not normalised, so its length scales the move.
		moved.scaleAdd(distance, axis, point);
		return moved;
	}

	public static Vector3d axisY()
	{
		return new Vector3d(0, 1, 0);
	}
}
