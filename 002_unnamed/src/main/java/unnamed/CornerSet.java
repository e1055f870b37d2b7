/*
 * Two pairs of a 3D vector and a 2D point. The copy constructor, copyFrom and the setters each
 * store a new instance built from the value passed in, rather than the caller's own object.
 * Equality and the hash code compare all four values.
 */
package unnamed;

import java.util.Objects;

import geometry.Point2;
import geometry.Vector33;

/** Two calibration corners of an image: each a pixel position and the world position it stands for. */
public class CornerSet
{
	public Vector33 vector1;
	public Point2 point1;
	public Vector33 vector2;
	public Point2 point2;

	public CornerSet()
	{
		// Starts with default-constructed values, so no field is null.
		reset();
	}

	public CornerSet(CornerSet other)
	{
		// Reads the other set's fields directly, so a null argument throws NullPointerException.
		copyFrom(other);
	}

	public void reset()
	{
		vector1 = new Vector33();
		point1 = new Point2();
		vector2 = new Vector33();
		point2 = new Point2();
	}

	public void copyFrom(CornerSet other)
	{
		vector1 = new Vector33(other.vector1);
		point1 = new Point2(other.point1);
		vector2 = new Vector33(other.vector2);
		point2 = new Point2(other.point2);
	}

	public void setVectorA(Vector33 value)
	{
		vector1 = new Vector33(value);
	}

	public void setVectorB(Vector33 value)
	{
		vector2 = new Vector33(value);
	}

	public void setPointA(Point2 value)
	{
		point1 = new Point2(value);
	}

	public void setPointB(Point2 value)
	{
		point2 = new Point2(value);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof CornerSet other))
			return false;
		return Objects.equals(vector1, other.vector1) && Objects.equals(point1, other.point1)
				&& Objects.equals(vector2, other.vector2) && Objects.equals(point2, other.point2);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(vector1, point1, vector2, point2);
	}
}
