/*
 * Holds a sampled point as its own Coord2 together with the Sampler it was taken from, and serves
 * both through the Item interface.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

import geometry.Coord2;

/** A point taken from a sampler for a shape search. */
public class SampledItem implements Item
{
	private final Coord2 position;
	private final Sampler source;

	public SampledItem(Point3d point, Sampler source)
	{
		this.position = new Coord2(point);
		this.source = source;
	}

	@Override
	public Coord2 getPosition()
	{
		return new Coord2(position);
	}

	public Sampler getSource()
	{
		return source;
	}

	@Override
	public String toString()
	{
		// Coordinates separated by single spaces, in x y z order.
		return position.x + " " + position.y + " " + position.z;
	}
}
