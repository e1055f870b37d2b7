package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/** Tests points of the scene against a pixel of a 3D view. */
public final class ScreenPicker
{
	/**
	 * Static helpers only; no instances.
	 */
	private ScreenPicker()
	{
	}

	/** The distance in pixels between (x, y) and where the point shows; infinite beyond the radius or without a view. */
	public static double pickDistance(int x, int y, double px, double py, double pz, RenderContext context,
			double radius)
	{
		// Without a canvas nothing can be projected, so every point counts as out of reach.
		if (context == null || context.getCanvas() == null)
		{
			return Double.POSITIVE_INFINITY;
		}
		Point2d pixel = ItemNameFormatter.toPixel(new Point3d(px, py, pz), context.getCanvas());
		double d = Math.hypot(pixel.x - x, pixel.y - y);
		// The radius is inclusive. Returning infinity lets callers take a minimum over many points
		// without a separate check.
		return d <= radius ? d : Double.POSITIVE_INFINITY;
	}
}
