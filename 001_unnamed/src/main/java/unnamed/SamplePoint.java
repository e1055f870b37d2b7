/*
 * A fixed 2D position with an index that stays -1 until it is assigned.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;

public class SamplePoint
{
	private final Point2d position;
	private int index = -1;

	public SamplePoint(double x, double y)
	{
		this.position = new Point2d(x, y);
	}

	/**
	 * Returns the live point, so changing it moves this sample.
	 */
	public Point2d getPosition()
	{
		return position;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
}
