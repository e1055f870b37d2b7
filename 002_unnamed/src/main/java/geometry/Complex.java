package geometry;

import org.jogamp.vecmath.Vector2d;

/** A complex number {@code x + iy}, here a direction in the plane. */
public class Complex extends Vector2d
{
	public Complex(double x, double y)
	{
		super(x, y);
	}

	/**
	 * Copies the components, so later changes to other do not reach this.
	 */
	public Complex(Complex other)
	{
		super(other);
	}
}
