package unnamed;

/** The settings of shape searches in the points; the program may change them before a search. */
public final class RenderLayer
{
	/** Whether the probes of a search may overlap, and by how large a part at most and at least. */
	public static boolean overlapEnabled = false;
	/**
	 * Both limits are parts of a probe, e.g. 0.5 is half of it.
	 */
	public static double overlapMax = 0.5;
	public static double overlapMin = 0.1;

	/** The radius a search starts with when none is known (metres). */
	public static double seedRadius = 0.05;

	/** The fewest bins the boundary filter of an end search spans. */
	public static int minFilterRadius = 3;

	/** The band around the radius, as a part of it, in which points count as lying on the surface. */
	public static double boundaryTolerance = 0.25;

	/** How far a fitted cross section's radius may differ from the expected one, as a part of it. */
	public static double sampleRadius = 0.5;

	/** How cross sections are fitted: 0 least squares circle. */
	public static int builderMode = 0;

	/** The cosine below which a candidate direction counts as facing away from the seed direction. */
	public static double alignmentTolerance = 0.1;

	/** The fewest points a fitted shape needs. */
	public static int minOuterPoints = 20;

	/** The rounds of the search for the splitting direction. */
	public static int partitionRounds = 8;

	/** The width of an end probe as a multiple of the shape's radius. */
	public static double probeWidthFactor = 1.5;

	/**
	 * Only static settings, never instantiated. The fields have no locking, so a change made on
	 * another thread may not be seen by a running search.
	 */
	private RenderLayer()
	{
	}
}
