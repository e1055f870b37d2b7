package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import geometry.Point2;
import geometry.Vec3;
import geometry.Vector33;

/**
 * The bounds of a set of points: the box they fill, and the cube (origin and half size) an index of
 * them is built over.
 */
public class IndexFile extends BoundingBox {
	private Point2 origin = new Point2();
	private double scale;

	/**
	 * Null and empty boxes are both invalid.
	 */
	public static boolean isValid(IndexFile box) {
		return box != null && box.hasPoints();
	}

	/** The box, in the plane's coordinates, around the rectangle of the size centred on the frame; empty without a frame. */
	public static IndexFile fromFrame(Frame3D frame, Frame3D plane, double width, double height) {
		IndexFile box = new IndexFile();
		if (frame == null) {
			return box;
		}
		// Corners run (-w/2,-h/2), (w/2,-h/2), (w/2,h/2), (-w/2,h/2); width 4 and height 2 give x
		// of ±2 and y of ±1.
		for (int i = 0; i < 4; i++) {
			double x = (i == 1 || i == 2) ? width / 2 : -width / 2;
			double y = i >= 2 ? height / 2 : -height / 2;
			Vec3 corner = frame.toWorld(x, y, 0);
			// Without a plane the corners stay in world coordinates.
			Vec3 p = plane != null ? plane.toLocal(corner) : corner;
			box.include(p.x, p.y, p.z);
		}
		return box;
	}

	/** A copy of the box. */
	public static IndexFile of(BoundingBox box) {
		IndexFile file = new IndexFile();
		if (box != null)
			file.copyFrom(box);
		return file;
	}

	public Point2 getCenterPoint() {
		return new Point2(getCenter());
	}

	/** The eight corners of the box. */
	public Vector33[] getCornerVectors() {
		org.jogamp.vecmath.Point3f[] margins = getMargins();
		Vector33[] corners = new Vector33[margins.length];
		for (int i = 0; i < margins.length; i++)
			corners[i] = new Vector33(margins[i]);
		return corners;
	}

	public static boolean isReady(IndexFile box) {
		return isValid(box);
	}

	public static boolean exists(Path path) {
		return path != null && Files.isRegularFile(path);
	}

	/** Reads bounds written by {@link #save(Path)}. */
	public static IndexFile load(Path path) {
		Properties p = new Properties();
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			p.load(reader);
		} catch (IOException e) {
			// I/O failures are rethrown unchecked, so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
		IndexFile box = new IndexFile();
		// A missing origin or scale reads as zero.
		double[] o = numbers(p.getProperty("origin", "0 0 0"));
		box.origin = new Point2(o[0], o[1], o[2]);
		box.scale = Double.parseDouble(p.getProperty("scale", "0").trim());
		// Bounds are read only when both keys exist, as save writes them only for a box with
		// points; otherwise the box stays empty.
		if (p.getProperty("min") != null && p.getProperty("max") != null) {
			double[] a = numbers(p.getProperty("min"));
			double[] b = numbers(p.getProperty("max"));
			box.include(a[0], a[1], a[2]);
			box.include(b[0], b[1], b[2]);
		}
		return box;
	}

	public void save(Path path) throws IOException {
		Properties p = new Properties();
		p.setProperty("origin", text(origin.x, origin.y, origin.z));
		// Double.toString text parses back to exactly the same double.
		p.setProperty("scale", Double.toString(scale));
		if (hasPoints()) {
			Vec3 min = getMin();
			Vec3 max = getMax();
			p.setProperty("min", text(min.x, min.y, min.z));
			p.setProperty("max", text(max.x, max.y, max.z));
		}
		try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
			p.store(writer, null);
		}
	}

	private static double[] numbers(String text) {
		String[] parts = text.trim().split("\\s+");
		// Needs at least three numbers separated by whitespace; fewer throw
		// ArrayIndexOutOfBoundsException, and extra ones are ignored.
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) };
	}

	private static String text(double x, double y, double z) {
		// Locale.ROOT keeps a dot as the decimal mark, so a file reads back the same in any
		// locale.
		return String.format(Locale.ROOT, "%s %s %s", x, y, z);
	}

	/** Takes over the bounds of the points given. */
	public void setIndices(BoundingBox bounds) {
		copyFrom(bounds);
	}

	public void addItems(List<NodeKeys> points) {
		addPoints(points);
	}

	public void include(double x, double y, double z) {
		addPoint(x, y, z);
	}

	@Override
	public Vec3 getMin() {
		// A new vector each call, so changing it does not move the box.
		return new Vec3(super.getMin());
	}

	@Override
	public Vec3 getMax() {
		return new Vec3(super.getMax());
	}

	@Override
	public Vec3 getCenter() {
		Vec3 min = getMin();
		Vec3 max = getMax();
		return new Vec3((min.x + max.x) / 2.0, (min.y + max.y) / 2.0, (min.z + max.z) / 2.0);
	}

	public double getExtentX() {
		// An empty box has zero extent, whatever its min and max hold.
		return hasPoints() ? getMax().x - getMin().x : 0.0;
	}

	public double getExtentY() {
		return hasPoints() ? getMax().y - getMin().y : 0.0;
	}

	/** The eight corners of the box. */
	public List<Vec3> corners() {
		List<Vec3> corners = new ArrayList<>(8);
		Vec3 min = getMin();
		Vec3 max = getMax();
		for (int i = 0; i < 8; i++) {
			// Bit 0 picks x, bit 1 y, bit 2 z: index 5 (binary 101) is (max.x, min.y, max.z).
			corners.add(new Vec3((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z));
		}
		return corners;
	}

	public Point2 getOrigin() {
		return origin;
	}

	public void setOrigin(Point2 origin) {
		this.origin = origin;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public String toString() {
		return "origin " + origin + " scale " + scale + (hasPoints() ? " bounds " + getMin() + " " + getMax() : "");
	}

	/** The centre of the box, as {@link #getCenter()}. */
	public Vec3 center() {
		return getCenter();
	}

	/** Widens the box to hold the point. */
	public void include(org.jogamp.vecmath.Tuple3d point) {
		include(point.x, point.y, point.z);
	}

	/** Takes the point into the box. */
	public void extend(org.jogamp.vecmath.Tuple3d p) {
		add(p);
	}

	/** Whether the box holds any point. */
	public boolean isReady() {
		return hasPoints();
	}

	/** Whether the other box lies wholly inside this one. */
	public boolean contains(BoundingBox other) {
		// A null box is never contained.
		return other != null && other.isBranchSelected(this);
	}
}
