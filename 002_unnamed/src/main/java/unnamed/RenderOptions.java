/*
 * Mutable options, defaulting to a 4096 tile size, seam edges on and opacity 255.
 */
package unnamed;

public class RenderOptions {
	public int tileSize = 4096;
	public boolean seamEdges = true;
	public int opacity = 255;
}
