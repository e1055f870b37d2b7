package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Coord2;
import geometry.Point3Like;
import javafx.util.Pair;

/**
 * A cylinder fitted to points: its axis is the line that fits them best, its radius their mean distance from it; the
 * points within the band width of that radius are the ones it holds.
 */
public class Region
{
	private final Frame frame;
	private final String tag;
	private final double radius;
	private final double bodyRadius;
	private final double cell;
	private final double band;
	private final List<Item> corpus;
	private boolean closed;
	private double width;
	private double depth;
	private double height;
	private Path imageDir;
	/**
	 * At PI the closed check can never reject, because the angle it compares is at most PI/2.
	 */
	private double angle = Math.PI;
	private Point3Like origin;
	private Point3Like center;
	/**
	 * Two slots each, so setImage and setMask take index 0 or 1 only; other values throw.
	 */
	private final String[] images = new String[2];
	private final String[] masks = new String[2];
	private boolean fitted;
	private Pair<Coord2[], Double> axisFit;
	private List<Coord2> points;

	public Region(Frame frame, String tag, double radius, double bodyRadius, double cell, double band, List<Item> corpus)
	{
		this.frame = frame;
		this.tag = tag;
		this.radius = radius;
		this.bodyRadius = bodyRadius;
		this.cell = cell;
		this.band = band;
		this.corpus = corpus;
	}

	/** Whether the fitted axis may not turn away from the frame's axis by more than the angle. */
	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	public void configure(double width, double depth, double height, Path imageDir, double angle, Point3Like origin)
	{
		this.width = width;
		this.depth = depth;
		this.height = height;
		this.imageDir = imageDir;
		this.angle = angle;
		this.origin = origin;
	}

	public void setCenter(Point3Like center)
	{
		this.center = center;
	}

	public void setImage(String file, int index)
	{
		images[index] = file;
	}

	public void setMask(String file, int index)
	{
		masks[index] = file;
	}

	public String getTag()
	{
		return tag;
	}

	/** The two ends of the fitted axis and the radius, or null when the points give none. */
	public Pair<Coord2[], Double> getAxisFit()
	{
		// The fit runs on the first call only; later calls return the same result.
		fit();
		return axisFit;
	}

	/** The points on the fitted surface, or null when nothing was fitted. */
	public List<Coord2> getPoints()
	{
		fit();
		return points;
	}

	/**
	 * Synchronized, so concurrent getters fit only once. fitted is set first, so a fit that gives
	 * nothing is not retried and its results stay null.
	 */
	private synchronized void fit()
	{
		if (fitted)
		{
			return;
		}
		fitted = true;
		List<Coord2> all = new ArrayList<>();
		for (Item item : corpus)
		{
			// Items without a position are skipped.
			Coord2 p = item.getPosition() != null ? new Coord2(item.getPosition()) : null;
			// Drops points more than twice bodyRadius to the side of the frame, e.g. bodyRadius
			// 0.1 keeps |y| ≤ 0.2. No filter applies when bodyRadius ≤ 0 or there is no frame.
			if (p != null && (bodyRadius <= 0.0 || frame == null || Math.abs(frame.lateralY(p)) <= 2.0 * bodyRadius))
			{
				all.add(p);
			}
		}
		Frame line = Centroid.average(all);
		// No axis was found: points and axisFit both stay null.
		if (line == null)
		{
			return;
		}
		// along and distance treat this axis as having unit length; a longer axis scales both.
		Vector3d axis = new Vector3d(line.getAxis());
		if (closed && frame != null)
		{
			double between = axis.angle(new Vector3d(frame.getDirection()));
			// The axis sign does not count, so 170° between the two is taken as 10°.
			if (Math.min(between, Math.PI - between) > angle)
			{
				// A rejected axis leaves points and axisFit null.
				return;
			}
		}
		Point3d base = new Point3d(line.getOrigin());
		double mean = 0.0;
		for (Coord2 p : all)
		{
			mean += distance(p, base, axis);
		}
		mean /= all.size();
		// A radius set above zero overrides the measured mean distance.
		double r = radius > 0.0 ? radius : mean;
		// The band is never narrower than one cell, e.g. band 0.01 and cell 0.02 give 0.02.
		double tolerance = Math.max(band, cell);
		List<Coord2> held = new ArrayList<>();
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (Coord2 p : all)
		{
			if (Math.abs(distance(p, base, axis) - r) <= tolerance)
			{
				held.add(p);
				double t = along(p, base, axis);
				min = Math.min(min, t);
				max = Math.max(max, t);
			}
		}
		// With fewer than three points, or no length along the axis, the points are kept but there
		// is no axis fit and no image.
		if (held.size() < 3 || max <= min)
		{
			points = held;
			return;
		}
		// The axis ends are the extreme held points projected onto the axis.
		Coord2 a = new Coord2(base.x + min * axis.x, base.y + min * axis.y, base.z + min * axis.z);
		Coord2 b = new Coord2(base.x + max * axis.x, base.y + max * axis.y, base.z + max * axis.z);
		points = held;
		axisFit = new Pair<>(new Coord2[] { a, b }, Double.valueOf(r));
		writeImage(held, base, axis);
	}

	private static double along(Point3d p, Point3d base, Vector3d axis)
	{
		// The signed distance along the axis from base.
		return (p.x - base.x) * axis.x + (p.y - base.y) * axis.y + (p.z - base.z) * axis.z;
	}

	private static double distance(Point3d p, Point3d base, Vector3d axis)
	{
		double t = along(p, base, axis);
		// The offset from the axis, square to it.
		double dx = p.x - base.x - t * axis.x, dy = p.y - base.y - t * axis.y, dz = p.z - base.z - t * axis.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Draws the held points along the axis (x) against their distance from it (y) into the first image file. */
	private void writeImage(List<Coord2> held, Point3d base, Vector3d axis)
	{
		// No image without a first file name or a positive cell size.
		if (images[0] == null || cell <= 0.0)
		{
			return;
		}
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, top = 0.0;
		for (Coord2 p : held)
		{
			double t = along(p, base, axis);
			min = Math.min(min, t);
			max = Math.max(max, t);
			top = Math.max(top, distance(p, base, axis));
		}
		// One pixel per cell, capped at 2000, e.g. length 1.5 with cell 0.01 gives 151 columns.
		int w = Math.min(2000, (int) Math.ceil((max - min) / cell) + 1);
		int h = Math.min(2000, (int) Math.ceil(top / cell) + 1);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (Coord2 p : held)
		{
			// Clamped so the farthest point lands in the last column rather than past it.
			int x = Math.min(w - 1, (int) ((along(p, base, axis) - min) / cell));
			int y = Math.min(h - 1, (int) (distance(p, base, axis) / cell));
			// The row is flipped so that distance from the axis grows upward.
			image.setRGB(x, h - 1 - y, Color.WHITE.getRGB());
		}
		ImageLoader.write(image, Paths.get(images[0]), null);
	}
}
