package unnamed;

/** What is known of a picture taken of a shape: the width in the scene it covers. */
public class ImageInfo
{
	/**
	 * Width in the scene that the picture spans, not its pixel width.
	 */
	public final double physicalWidth;

	public ImageInfo(double physicalWidth)
	{
		this.physicalWidth = physicalWidth;
	}
}
