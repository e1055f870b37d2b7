/*
 * Grows a 2D box from points, starting with min above max so the first point sets both corners.
 * Before any point isValid is false and getWidth and getHeight return negative infinity. getMin
 * and getMax give the same points as getLower and getUpper.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;

public class BoundsBuilder
{
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;

	public void include(double x, double y)
	{
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
	}

	public void include(int x, int y)
	{
		include((double) x, (double) y);
	}

	public static boolean isValid(BoundsBuilder builder)
	{
		return builder != null && builder.minX <= builder.maxX && builder.minY <= builder.maxY;
	}

	public double getWidth()
	{
		return maxX - minX;
	}

	public double getHeight()
	{
		return maxY - minY;
	}

	public Point2d getLower()
	{
		return new Point2d(minX, minY);
	}

	public Point2d getUpper()
	{
		return new Point2d(maxX, maxY);
	}

	public Point2d getMin()
	{
		return getLower();
	}

	public Point2d getMax()
	{
		return getUpper();
	}
}
