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

/**
 * The bounds of a set of points: the box they fill, and the cube (origin and half size) an index of
 * them is built over.
 */
public class IndexFile {
	private final Vec3 min = new Vec3(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Vec3 max = new Vec3(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	private Point2 origin = new Point2();
	private double scale;

	public static boolean isValid(IndexFile box) {
		return box != null && box.hasPoints();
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
			throw new UncheckedIOException(e);
		}
		IndexFile box = new IndexFile();
		double[] o = numbers(p.getProperty("origin", "0 0 0"));
		box.origin = new Point2(o[0], o[1], o[2]);
		box.scale = Double.parseDouble(p.getProperty("scale", "0").trim());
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
		p.setProperty("scale", Double.toString(scale));
		if (hasPoints()) {
			p.setProperty("min", text(min.x, min.y, min.z));
			p.setProperty("max", text(max.x, max.y, max.z));
		}
		try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
			p.store(writer, null);
		}
	}

	private static double[] numbers(String text) {
		String[] parts = text.trim().split("\\s+");
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) };
	}

	private static String text(double x, double y, double z) {
		return String.format(Locale.ROOT, "%s %s %s", x, y, z);
	}

	public boolean hasPoints() {
		return min.x <= max.x && min.y <= max.y && min.z <= max.z;
	}

	public void include(double x, double y, double z) {
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		min.z = Math.min(min.z, z);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
		max.z = Math.max(max.z, z);
	}

	public void include(IndexFile other) {
		if (isValid(other)) {
			include(other.min.x, other.min.y, other.min.z);
			include(other.max.x, other.max.y, other.max.z);
		}
	}

	public Vec3 getMin() {
		return min;
	}

	public Vec3 getMax() {
		return max;
	}

	public Vec3 getCenter() {
		return new Vec3((min.x + max.x) / 2.0, (min.y + max.y) / 2.0, (min.z + max.z) / 2.0);
	}

	public double getExtentX() {
		return hasPoints() ? max.x - min.x : 0.0;
	}

	public double getExtentY() {
		return hasPoints() ? max.y - min.y : 0.0;
	}

	/** The eight corners of the box. */
	public List<Vec3> corners() {
		List<Vec3> corners = new ArrayList<>(8);
		for (int i = 0; i < 8; i++) {
			corners.add(new Vec3((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z));
		}
		return corners;
	}

	/** How far the point lies outside the box (0 inside it). */
	public double distanceTo(double x, double y, double z) {
		double dx = Math.max(0.0, Math.max(min.x - x, x - max.x));
		double dy = Math.max(0.0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0.0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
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
		return "origin " + origin + " scale " + scale + (hasPoints() ? " bounds " + min + " " + max : "");
	}
}
