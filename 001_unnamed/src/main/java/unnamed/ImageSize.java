package unnamed;

/** The size of a picture in pixels and the width in the scene that it covers. */
public class ImageSize
{
	public final int width;
	public final int height;
	/**
	 * Scene width the picture spans, kept beside its pixel size.
	 */
	public final double targetWidth;

	public ImageSize(int width, int height, double targetWidth)
	{
		this.width = width;
		this.height = height;
		this.targetWidth = targetWidth;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
