package unnamed;

/** The width in the scene that a shape's picture spans. */
public class ImageBounds
{
	/**
	 * Set once; another width needs a new instance.
	 */
	public final double extent;

	public ImageBounds(double extent)
	{
		this.extent = extent;
	}
}
