package unnamed;

/** A source that keeps out the points it accepts when a shape is sampled. */
public interface PointFilter
{
	boolean accept(double x, double y, double z);
}
