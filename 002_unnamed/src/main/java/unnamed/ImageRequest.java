package unnamed;

import java.util.Objects;

/** A width and a height of an image, in the units of its page. */
public class ImageRequest
{
	private double width;
	private double height;

	public ImageRequest(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public ImageRequest(ImageRequest other)
	{
		set(other);
	}

	/**
	 * The other request must not be null; both sides are copied.
	 */
	public void set(ImageRequest other)
	{
		this.width = other.width;
		this.height = other.height;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public double getHeight()
	{
		return height;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}

	/** The size asked for: the longer side. */
	public double getScale()
	{
		return Math.max(width, height);
	}

	/** The shorter side, in whole units: a request is served only while this stays below the size limit. */
	public int getLevel()
	{
		// The cast truncates toward zero, so a 300.7 by 512 request has level 300.
		return (int) Math.min(width, height);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ImageRequest other && width == other.width && height == other.height;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(width, height);
	}
}
