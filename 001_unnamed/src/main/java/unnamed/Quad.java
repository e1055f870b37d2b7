/*
 * Holds four corners, two as 3D points and two as 2D points, each of which may be null. Copying
 * through set or the copy constructor makes new point objects, so later edits to the source do not
 * reach this quad. The setters, by contrast, keep the exact object they are given. Two quads are
 * equal when all four corners are equal by value, with null matching only null.
 */
package unnamed;

import java.util.Objects;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3f;

/** The four corners that place a map image: two in the image, two in the world. */
public class Quad
{
	public Point3f topLeft;
	public Point2f topRight;
	public Point3f bottomLeft;
	public Point2f bottomRight;

	public Quad()
	{
	}

	/**
	 * The other quad must not be null, or set throws.
	 */
	public Quad(Quad other)
	{
		set(other);
	}

	public void set(Quad other)
	{
		topLeft = other.topLeft == null ? null : new Point3f(other.topLeft);
		topRight = other.topRight == null ? null : new Point2f(other.topRight);
		bottomLeft = other.bottomLeft == null ? null : new Point3f(other.bottomLeft);
		bottomRight = other.bottomRight == null ? null : new Point2f(other.bottomRight);
	}

	public void clear()
	{
		topLeft = null;
		topRight = null;
		bottomLeft = null;
		bottomRight = null;
	}

	/**
	 * The point is stored as given and not copied, so changing it later changes this quad too.
	 */
	public void setTopLeft(Point3f value)
	{
		topLeft = value;
	}

	public void setTopRight(Point2f value)
	{
		topRight = value;
	}

	public void setBottomLeft(Point3f value)
	{
		bottomLeft = value;
	}

	public void setBottomRight(Point2f value)
	{
		bottomRight = value;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Quad q && Objects.equals(topLeft, q.topLeft) && Objects.equals(topRight, q.topRight)
				&& Objects.equals(bottomLeft, q.bottomLeft) && Objects.equals(bottomRight, q.bottomRight);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same four corners that equals compares, so equal quads always get the same
		// hash.
		return Objects.hash(topLeft, topRight, bottomLeft, bottomRight);
	}
}
