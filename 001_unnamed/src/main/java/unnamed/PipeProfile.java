package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import javafx.util.Pair;

/**
 * A pipe fitted to points: its axis is the line that fits them best, its radius their mean distance from it; the
 * points within the band of that radius are the lines it holds.
 */
public class PipeProfile {
	private final Camera frame;
	private final String name;
	private final double radius;
	private final double sectionRadius;
	private final double step;
	private final double band;
	private final List<NodeKeys> nodes;
	private boolean flip;
	private double width;
	private double minSpacing;
	private double maxSpacing;
	private Path path;
	/**
	 * With the default of π, min(angle, π - angle) never exceeds π/2, so the flip test passes
	 * until setup gives a smaller tolerance.
	 */
	private double tolerance = Math.PI;
	private Point3d reference;
	private final String[] offsetFiles = new String[2];
	private final String[] setFiles = new String[2];
	private boolean fitted;
	/**
	 * Stays null unless a fit holds at least three points over a length greater than zero.
	 */
	private Pair<Point3d[], Double> bestLine;
	private List<Point3d> lines;

	public PipeProfile(Camera frame, String name, double radius, double sectionRadius, double step, double band, List<NodeKeys> nodes) {
		this.frame = frame;
		this.name = name;
		this.radius = radius;
		this.sectionRadius = sectionRadius;
		this.step = step;
		this.band = band;
		this.nodes = nodes;
	}

	/** Whether the fitted axis may not turn away from the frame's axis by more than the tolerance angle. */
	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	public void setup(double width, double minSpacing, double maxSpacing, Path path, double tolerance, Point3d reference) {
		this.width = width;
		this.minSpacing = minSpacing;
		this.maxSpacing = maxSpacing;
		this.path = path;
		this.tolerance = tolerance;
		this.reference = reference;
	}

	public void setReference(Point3d reference) {
		this.reference = reference;
	}

	public void setOffsetFile(String file, int index) {
		offsetFiles[index] = file;
	}

	public void setSetFile(String file, int index) {
		setFiles[index] = file;
	}

	public String getName() {
		return name;
	}

	/** The two ends of the fitted axis and the radius, or null when the points give none. */
	public Pair<Point3d[], Double> bestLine() {
		fit();
		return bestLine;
	}

	/** The points on the fitted surface, or null when nothing was fitted. */
	public List<Point3d> lines() {
		fit();
		return lines;
	}

	/**
	 * Runs only once: fitted is set first, so a fit that stops early is not tried again. Later
	 * calls to setFlip, setup or the setters do not refit.
	 */
	private synchronized void fit() {
		if (fitted) {
			return;
		}
		fitted = true;
		List<Point3d> all = new ArrayList<>();
		for (NodeKeys node : nodes) {
			Point3d p = node.location() != null ? new Point3d(node.location()) : null;
			// With a frame and a positive section radius, only points within twice that radius of
			// local y = 0 are used: a radius of 0.5 keeps |y| ≤ 1.
			if (p != null && (sectionRadius <= 0.0 || frame == null || Math.abs(frame.localY(p)) <= 2.0 * sectionRadius)) {
				all.add(p);
			}
		}
		// If no line fits, both the best line and the lines stay null.
		Camera line = ListCombiner.combine(all);
		if (line == null) {
			return;
		}
		Vector3d axis = new Vector3d(line.getAxis());
		if (flip && frame != null) {
			// The axis's sign does not matter: an angle of 170° counts as 10°.
			double between = axis.angle(new Vector3d(frame.getDirection()));
			if (Math.min(between, Math.PI - between) > tolerance) {
				return;
			}
		}
		Point3d base = new Point3d(line.getOrigin());
		double mean = 0.0;
		for (Point3d p : all) {
			mean += distance(p, base, axis);
		}
		mean /= all.size();
		// A given radius wins; otherwise the mean distance is used, so distances of 0.9, 1.0 and
		// 1.1 give 1.0.
		double r = radius > 0.0 ? radius : mean;
		// The band is at least one step: band 0.02 with step 0.05 holds points within ±0.05 of r.
		double allowed = Math.max(band, step);
		List<Point3d> held = new ArrayList<>();
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (Point3d p : all) {
			if (Math.abs(distance(p, base, axis) - r) <= allowed) {
				held.add(p);
				// The position along the axis, as the projection onto it; the ends below are the
				// smallest and largest of these.
				double t = along(p, base, axis);
				min = Math.min(min, t);
				max = Math.max(max, t);
			}
		}
		// Set even when too few points are held to give a line.
		lines = held;
		// Fewer than three held points, or a length of zero, give no best line and no image.
		if (held.size() < 3 || max <= min) {
			return;
		}
		Point3d a = new Point3d(base.x + min * axis.x, base.y + min * axis.y, base.z + min * axis.z);
		Point3d b = new Point3d(base.x + max * axis.x, base.y + max * axis.y, base.z + max * axis.z);
		bestLine = new Pair<>(new Point3d[] { a, b }, Double.valueOf(r));
		// The image is written here, inside the single fit.
		writeImage(held, base, axis);
	}

	private static double along(Point3d p, Point3d base, Vector3d axis) {
		return (p.x - base.x) * axis.x + (p.y - base.y) * axis.y + (p.z - base.z) * axis.z;
	}

	private static double distance(Point3d p, Point3d base, Vector3d axis) {
		double t = along(p, base, axis);
		double dx = p.x - base.x - t * axis.x;
		double dy = p.y - base.y - t * axis.y;
		double dz = p.z - base.z - t * axis.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Draws the held points along the axis (x) against their distance from it (y) into the first offset file. */
	private void writeImage(List<Point3d> held, Point3d base, Vector3d axis) {
		// No image is written without a first offset file or with a step of zero or less.
		if (offsetFiles[0] == null || step <= 0.0) {
			return;
		}
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		// Starting at 0 keeps the height at least 1 pixel.
		double top = 0.0;
		for (Point3d p : held) {
			double t = along(p, base, axis);
			min = Math.min(min, t);
			max = Math.max(max, t);
			top = Math.max(top, distance(p, base, axis));
		}
		// For example, length 3.0 and step 0.01 give ceil(300) + 1 = 301 columns; width and height
		// are capped at 2000.
		int w = Math.min(2000, (int) Math.ceil((max - min) / step) + 1);
		int h = Math.min(2000, (int) Math.ceil(top / step) + 1);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (Point3d p : held) {
			// Points past the capped size are drawn in the last column or row.
			int x = Math.min(w - 1, (int) ((along(p, base, axis) - min) / step));
			int y = Math.min(h - 1, (int) (distance(p, base, axis) / step));
			// The row is flipped, so points farther from the axis appear higher in the image.
			image.setRGB(x, h - 1 - y, Color.WHITE.getRGB());
		}
		ImageLoader.write(image, Paths.get(offsetFiles[0]), ImageFormat.PNG);
	}
}
