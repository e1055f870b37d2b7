/*
 * Immutable width and height as floats, with int sizes widened; equality uses Float.compare on
 * both, so NaN equals NaN while 0.0 and -0.0 differ.
 */
package unnamed;

import java.util.Objects;

public class Size
{
	private final float width;
	private final float height;

	public Size(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public Size(int width, int height)
	{
		this((float) width, (float) height);
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Size that && Float.compare(width, that.width) == 0 && Float.compare(height, that.height) == 0;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(width, height);
	}

	@Override
	public String toString()
	{
		// For example, a size of 3 by 2 prints as "3.0x2.0".
		return width + "x" + height;
	}
}
