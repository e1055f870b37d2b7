package unnamed;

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

	public static Vector3d axisY()
	{
		return new Vector3d(0, 1, 0);
	}
}
