package unnamed;

/** The lengths and counts of a pipe search, each derived from the radius (width) of the pipe looked for. */
public final class MathParams {
	private MathParams() {
	}

	/** The radius to work with: the given one, or the default one when none is known (-1). */
	private static double effectiveRadius(double width) {
		// Zero and every negative width fall back to the default, not only -1.
		return width > 0.0 ? width : Action2.defaultSpacing;
	}

	/** The slice length along the axis and the sampling step. */
	public static double stepSize(double width) {
		// Radius 0.05 gives a step of 0.01.
		return effectiveRadius(width) / 5.0;
	}

	/** The shortest length the cut search window spans. */
	public static double searchLength(double width) {
		return effectiveRadius(width);
	}

	/** The side of the square a cross section is looked for in. */
	public static double sectionSize(double width) {
		return 1.5 * effectiveRadius(width);
	}

	/** The length along the axis of the band a cross section is taken from. */
	public static double bandWidth(double width) {
		return effectiveRadius(width);
	}

	/** The smallest distance of the two sides of a pipe profile. */
	public static double minSpacing(double width) {
		// Radius 0.05 gives 0.09 here and 0.11 for maxSpacing: the diameter give or take one step.
		return 2.0 * effectiveRadius(width) - stepSize(width);
	}

	/** The largest distance of the two sides of a pipe profile. */
	public static double maxSpacing(double width) {
		return 2.0 * effectiveRadius(width) + stepSize(width);
	}

	/** The depth of the box a section is collected in; deeper around a given center. */
	public static double depth(double width, boolean useCenter) {
		return (useCenter ? 6.0 : 4.0) * effectiveRadius(width);
	}

	/** The fewest points a slice of the given length holds on the surface of a pipe of the radius. */
	public static double keepThreshold(double width, double sliceSize) {
		double step = stepSize(width);
		// Points per ring times rings per slice: radius 0.05, slice 0.05 gives 31.4 times 5, about
		// 157, and a quarter of it about 39; cutThreshold takes half, about 78.5.
		return 0.25 * (2.0 * Math.PI * effectiveRadius(width) / step) * (sliceSize / step);
	}

	/** The most points a slice of the given length may hold inside a pipe of the radius. */
	public static double cutThreshold(double width, double sliceSize) {
		double step = stepSize(width);
		return 0.5 * (2.0 * Math.PI * effectiveRadius(width) / step) * (sliceSize / step);
	}

	/** The band widths tried when the radius is not known. */
	public static double[] defaultBands() {
		// A fixed set, independent of any radius.
		return new double[] { 0.005, 0.01, 0.02, 0.05, 0.1 };
	}

	/** How far around the clicked point the points are collected. */
	public static double probeRadius(double width) {
		return 3.0 * effectiveRadius(width);
	}

	/** The radii at which the outline around the clicked point is traced. */
	public static double[] scanScales(double width) {
		double base = effectiveRadius(width);
		// Three scales, each double the last: 1, 2 and 4 times the radius.
		return new double[] { base, 2.0 * base, 4.0 * base };
	}

	/** How far an end is searched beyond the end. */
	public static double maxReach(double width) {
		return 4.0 * effectiveRadius(width);
	}
}
