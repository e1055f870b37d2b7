package unnamed;

/** The lengths of a shape search, each derived from the radius of the shape looked for. */
public final class Sizing
{
	private Sizing()
	{
	}

	/** The radius to work with: the given one, or the seed radius when none is known. */
	private static double effectiveRadius(double radius)
	{
		// A radius of zero or less falls back to RenderLayer.seedRadius, which is read at each
		// call.
		return radius > 0.0 ? radius : RenderLayer.seedRadius;
	}

	/** How far an end search looks beyond the end. */
	public static double gap(double radius)
	{
		return 4.0 * effectiveRadius(radius);
	}

	/** The sampling cell. */
	public static double cell(double radius)
	{
		// A fifth of the radius: 0.05 gives 0.01.
		return effectiveRadius(radius) / 5.0;
	}

	/** The length the boundary filter spans. */
	public static double span(double radius)
	{
		return effectiveRadius(radius);
	}

	/** The outer radius of a probe. */
	public static double top(double radius)
	{
		return 1.5 * effectiveRadius(radius);
	}

	/** The length of a cross-section band. */
	public static double bottom(double radius)
	{
		return effectiveRadius(radius);
	}

	public static double depth(double radius)
	{
		return 2.0 * effectiveRadius(radius);
	}

	public static double height(double radius)
	{
		return 2.0 * effectiveRadius(radius);
	}

	/** The length of a seed probe; longer when the result is refined by eye. */
	public static double width(double radius, boolean refine)
	{
		return (refine ? 6.0 : 4.0) * effectiveRadius(radius);
	}

	/** The fewest surface points a bin of the given length holds on a cylinder of the radius. */
	public static double minCount(double radius, double step)
	{
		double c = cell(radius);
		// A quarter of the cells around the circumference times the cells along the bin. The
		// radius is always five cells, so this is about 7.85 times step / cell: radius 0.05 and
		// step 0.02 give about 15.7.
		return 0.25 * (2.0 * Math.PI * effectiveRadius(radius) / c) * (step / c);
	}

	/** The most points a bin of the given length may hold inside a cylinder of the radius. */
	public static double maxCount(double radius, double step)
	{
		double c = cell(radius);
		// Twice the minimum: about 31.4 for radius 0.05 and step 0.02.
		return 0.5 * (2.0 * Math.PI * effectiveRadius(radius) / c) * (step / c);
	}

	/** The band widths tried when the radius is not known. */
	public static double[] levelsAll()
	{
		// A new array at each call, so callers may change it.
		return new double[] { 0.005, 0.01, 0.02, 0.05, 0.1 };
	}

	/** How far around a start point the points are looked at. */
	public static double searchRadius(double radius)
	{
		return 3.0 * effectiveRadius(radius);
	}

	/** The radii at which contours are traced. */
	public static double[] radii(double radius)
	{
		double base = effectiveRadius(radius);
		// Radius 0.05 gives 0.05, 0.1 and 0.2.
		return new double[] { base, 2.0 * base, 4.0 * base };
	}
}
