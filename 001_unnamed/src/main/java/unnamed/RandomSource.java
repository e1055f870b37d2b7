package unnamed;

import java.util.List;

public class RandomSource
{
	/**
	 * Until setBounds is called all six are 0, so the region is the single point at the origin.
	 */
	private double[] bounds = new double[6];
	private int measured;
	private double sumSquares;

	public static int flagValue()
	{
		return 0;
	}

	public static int getFlag()
	{
		return 1;
	}

	public static int switchValue()
	{
		return 1;
	}

	public static int modeFlag()
	{
		return 1;
	}

	public static int stateFlag()
	{
		return 0;
	}

	public static int nextSeed()
	{
		return 1;
	}

	public static int nextSeedAlt()
	{
		return 0;
	}

	/** The region sampled: min x, y, z then max x, y, z. */
	public void setBounds(double[] bounds)
	{
		// Copied in and out, so outside arrays never change the region.
		this.bounds = bounds.clone();
	}

	public double[] getBounds()
	{
		return bounds.clone();
	}

	/**
	 * Samples the region on a grid of the spacing: a point is kept when one shape of {@code value} holds it and no
	 * shape or filter of {@code complement} does. Stops after {@code pageSize} points when {@code quitFlag} is set.
	 */
	public void sample(List<ScanPoint> out, List<?> value, List<?> complement, boolean quitFlag, int pageSize,
			double spacing)
	{
		// A spacing of 0 or less would never end the loops, so nothing is sampled.
		if (out == null || spacing <= 0)
		{
			return;
		}
		// When out already holds point sets they are measured instead, and out is left unchanged.
		if (((List<?>) out).stream().anyMatch(o -> o instanceof PointSetBase))
		{
			measure(out, value, complement);
			return;
		}
		// Both ends count: 0 to 1 with spacing 0.5 gives 0, 0.5 and 1; rounding in repeated steps
		// can miss the upper end.
		for (double x = bounds[0]; x <= bounds[3]; x += spacing)
		{
			for (double y = bounds[1]; y <= bounds[4]; y += spacing)
			{
				for (double z = bounds[2]; z <= bounds[5]; z += spacing)
				{
					if (holds(value, x, y, z) && !holds(complement, x, y, z))
					{
						out.add(new ScanPoint(x, y, z));
						// Points already in out count toward pageSize; a pageSize of 0 or less
						// stops after the first point kept.
						if (quitFlag && out.size() >= pageSize)
						{
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the points of the point sets among {@code sets} that one shape of {@code value} holds and no shape or
	 * filter of {@code complement} does, and measures how far they lie from the sampled shape (see {@link #getRmsError()}).
	 */
	private void measure(List<?> sets, List<?> value, List<?> complement)
	{
		// Reset, so each call measures afresh.
		measured = 0;
		sumSquares = 0;
		Group2 group = null;
		for (Object o : value)
		{
			if (o instanceof Node node && node.getShape() != null)
			{
				group = node.getShape().getGroup();
				// The group of the first node that has a shape; null when none has one.
				break;
			}
		}
		for (NodeKeys n : CsgBuilder.collectPoints(value, sets, complement, group, 1, false, 0, null, 0, null,
				node -> !holds(complement, node.getX(), node.getY(), node.getZ())))
		{
			// The base deviation is always 0; subclasses give the real distance.
			double d = deviation(n.getX(), n.getY(), n.getZ());
			sumSquares += d * d;
			measured++;
		}
	}

	/** How far the point lies from the surface of the sampled shape; a plain region has none, so 0. */
	protected double deviation(double x, double y, double z)
	{
		return 0;
	}

	/** The root mean square distance of the measured points to the shape's surface; NaN when none were measured. */
	public double getRmsError()
	{
		// Distances 3 and 4 give the square root of (9 + 16) / 2, about 3.54.
		return measured == 0 ? Double.NaN : Math.sqrt(sumSquares / measured);
	}

	@Override
	public String toString()
	{
		// Locale.ROOT keeps a dot as the decimal mark, e.g. "3.5355 (2)".
		return measured == 0 ? "-" : String.format(java.util.Locale.ROOT, "%.4f (%d)", getRmsError(), measured);
	}

	private static boolean holds(List<?> shapes, double x, double y, double z)
	{
		if (shapes == null)
		{
			return false;
		}
		for (Object o : shapes)
		{
			// A point counts when any node holds it or any filter accepts it; a null list holds
			// nothing.
			if (o instanceof Node node && node.contains(x, y, z))
			{
				return true;
			}
			if (o instanceof PointFilter filter && filter.accept(x, y, z))
			{
				return true;
			}
		}
		return false;
	}
}
