/*
 * A rectangle to pack: size and tile fixed, position x and y set by RectPacker.
 */
package unnamed;

public class Rect
{
	public int x;
	public int y;
	public final int width;
	public final int height;
	public final Object tile;

	public Rect(int x, int y, int width, int height, Object tile)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.tile = tile;
	}
}
