package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** Bounding boxes of point lists. */
public final class BoundsFactory
{
	private BoundsFactory()
	{
	}

	/** The box around the points; an empty box when there are none. */
	public static BoundingBox create(List<? extends Tuple3f> points)
	{
		BoundingBox box = new BoundingBox();
		// A null list gives an empty box rather than an exception.
		if (points != null)
		{
			for (Tuple3f p : points)
			{
				box.add(p);
			}
		}
		return box;
	}

	public static BoundingBox fromPoints(List<? extends Tuple3f> points)
	{
		return create(points);
	}
}
