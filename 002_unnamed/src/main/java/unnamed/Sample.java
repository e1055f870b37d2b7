package unnamed;

import geometry.Coord2;

/** A fitted cross section: its center in the world and its radius. */
public class Sample
{
	private final Coord2 point;
	private final double radius;
	private final int count;

	public Sample(Coord2 point, double radius, int count)
	{
		this.point = point;
		this.radius = radius;
		this.count = count;
	}

	public Coord2 getPoint()
	{
		// A new Coord2 on each call, so a caller changing it leaves the stored center as it was.
		return new Coord2(point);
	}

	public double getRadius()
	{
		return radius;
	}

	/** The number of points fitted. */
	public int getCount()
	{
		return count;
	}
}
