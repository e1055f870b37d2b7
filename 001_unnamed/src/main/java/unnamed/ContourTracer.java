package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3f;

/**
 * Finds the outline of a round or rectangular object in a picture taken square onto a frame: the picture is centred
 * on the frame's origin, its X axis to the right and Y axis up, the pixel size given. Along each search line the
 * outline is where the brightness changes most.
 */
public final class ContourTracer
{
	private ContourTracer()
	{
	}

	/**
	 * The outline points of the circle expected at the radius around the frame's origin, one per spacing along it,
	 * each searched between half and one and a half times the radius; at the height {@code offset} on the frame.
	 */
	public static List<Point3f> trace(BufferedImage image, double pixelSize, Camera frame, double spacing,
			Object mask, double radius, double offset)
	{
		List<Point3f> result = new ArrayList<>();
		if (image == null || frame == null || pixelSize <= 0 || radius <= 0)
		{
			return result;
		}
		// At least 8 samples, and never closer than one pixel: radius 10 with spacing 1 gives
		// ceil(62.83) = 63 rays.
		int samples = Math.max(8, (int) Math.ceil(2 * Math.PI * radius / Math.max(spacing, pixelSize)));
		for (int i = 0; i < samples; i++)
		{
			double angle = 2 * Math.PI * i / samples;
			double dx = Math.cos(angle);
			double dy = Math.sin(angle);
			// Each ray is searched from half to one and a half times the radius out from the
			// origin.
			Double at = strongestEdge(image, pixelSize, 0, 0, dx, dy, 0.5 * radius, 1.5 * radius);
			if (at != null)
			{
				// Found points are lifted to the height offset before they go to world
				// coordinates.
				result.add(new Point3f(frame.toWorld(dx * at, dy * at, offset)));
			}
		}
		return result;
	}

	/**
	 * The outline points of the rectangle of the size expected around the frame's origin, one per spacing along its
	 * edges, each searched along the edge's outward normal within a quarter of the shorter side.
	 */
	public static List<Point3f> traceRect(BufferedImage image, double pixelSize, Camera frame, double spacing,
			Object mask, Point2d size, Object options)
	{
		List<Point3f> result = new ArrayList<>();
		if (image == null || frame == null || size == null || pixelSize <= 0)
		{
			return result;
		}
		double hw = size.x / 2;
		double hh = size.y / 2;
		// A 40 x 20 rectangle gives hw 20, hh 10 and a reach of 5 inward and outward.
		double reach = Math.min(hw, hh) / 2;
		double step = Math.max(spacing, pixelSize);
		// Each row holds a start corner, the edge direction, the outward normal and the edge
		// length. The edges run bottom, right, top, left, anticlockwise.
		double[][] edges = { { -hw, -hh, 1, 0, 0, -1, size.x }, { hw, -hh, 0, 1, 1, 0, size.y },
				{ hw, hh, -1, 0, 0, 1, size.x }, { -hw, hh, 0, -1, -1, 0, size.y } };
		for (double[] e : edges)
		{
			// At least one sample per edge, even when the edge is shorter than the step.
			int count = Math.max(1, (int) (e[6] / step));
			for (int i = 0; i < count; i++)
			{
				// Samples sit at the centres of equal pieces: a length of 40 with a step of 10
				// gives t = 5, 15, 25, 35.
				double t = (i + 0.5) * e[6] / count;
				double x = e[0] + e[2] * t;
				double y = e[1] + e[3] * t;
				Double at = strongestEdge(image, pixelSize, x, y, e[4], e[5], -reach, reach);
				if (at != null)
				{
					result.add(new Point3f(frame.toWorld(x + e[4] * at, y + e[5] * at, 0)));
				}
			}
		}
		return result;
	}

	/** Where along the line (from, to; frame units) the brightness changes most; null outside the picture. */
	private static Double strongestEdge(BufferedImage image, double pixelSize, double x0, double y0, double dx,
			double dy, double from, double to)
	{
		double best = 0;
		Double bestAt = null;
		Double previous = null;
		// Steps one pixel at a time.
		for (double s = from; s <= to; s += pixelSize)
		{
			Double value = brightness(image, pixelSize, x0 + dx * s, y0 + dy * s);
			if (value == null)
			{
				// A sample off the picture resets the previous one, so no difference is taken
				// across the gap.
				previous = null;
				continue;
			}
			// Only a strictly larger change wins, so the first of equal peaks is kept. A line of
			// uniform brightness yields null as well.
			if (previous != null && Math.abs(value - previous) > best)
			{
				best = Math.abs(value - previous);
				// The edge is placed halfway between the two samples that differ.
				bestAt = s - pixelSize / 2;
			}
			previous = value;
		}
		return bestAt;
	}

	private static Double brightness(BufferedImage image, double pixelSize, double x, double y)
	{
		// The picture's centre is the frame's origin. Y is flipped because image rows grow
		// downward: width 100, pixel size 0.5 and x = 1 give column 52.
		int px = (int) Math.floor(image.getWidth() / 2.0 + x / pixelSize);
		int py = (int) Math.floor(image.getHeight() / 2.0 - y / pixelSize);
		if (px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight())
		{
			return null;
		}
		int rgb = image.getRGB(px, py);
		// Luma from the BT.601 weights. Alpha is ignored.
		return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
	}
}
