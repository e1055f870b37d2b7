package unnamed;

import java.util.List;

public class RandomSource
{
	private double[] bounds = new double[6];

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
		if (out == null || spacing <= 0)
		{
			return;
		}
		for (double x = bounds[0]; x <= bounds[3]; x += spacing)
		{
			for (double y = bounds[1]; y <= bounds[4]; y += spacing)
			{
				for (double z = bounds[2]; z <= bounds[5]; z += spacing)
				{
					if (holds(value, x, y, z) && !holds(complement, x, y, z))
					{
						out.add(new ScanPoint(x, y, z));
						if (quitFlag && out.size() >= pageSize)
						{
							return;
						}
					}
				}
			}
		}
	}

	private static boolean holds(List<?> shapes, double x, double y, double z)
	{
		if (shapes == null)
		{
			return false;
		}
		for (Object o : shapes)
		{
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
