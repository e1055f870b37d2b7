/*
 * Keeps the key/value pairs of a properties file, read once in the constructor, and serves them as
 * points and axes parsed from three-number strings. Writes go through writeOutput, which stores a
 * fresh property set in the file and then replaces the in-memory values with exactly what was
 * written, so later reads match the file. A failed read is remembered and blocks any write that
 * would carry the old values forward.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import app.core.Settings;

/** A placement file: an origin, three axes and four reference points, stored as properties beside an image. */
public class Canvas {

	private static final String ROTATION = "rotation";

	private final Path path;
	private final Object options;
	private final boolean readOnly;
	/**
	 * Set when reading the existing file threw; values may then hold part of the file or nothing,
	 * so writeOutput refuses to preserve them.
	 */
	private boolean loadFailed;
	private final Properties values = new Properties();
	private final Palette palette = new Palette();
	private final List<Settings<BufferedImage>> listeners = new CopyOnWriteArrayList<>();

	public Canvas(Path path, Object options) {
		this(path, options, false);
	}

	public Canvas(Path path, Object options, boolean readOnly) {
		this.path = path;
		this.options = options;
		this.readOnly = readOnly;
		// A missing or non-regular path leaves values empty, so every tuple reads as (0, 0, 0).
		if (Files.isRegularFile(path)) {
			try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
				values.load(in);
			} catch (IOException e) {
				loadFailed = true;
				// Logged rather than thrown, so the canvas is still built and usable for reading
				// defaults.
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	public Path getPath() {
		return path;
	}

	public Object getOptions() {
		return options;
	}

	public String name() {
		Path file = path.getFileName();
		// getFileName is null for a root path, so the whole path stands in for the name.
		return file == null ? path.toString() : file.toString();
	}

	public String type() {
		String name = name();
		int dot = name.lastIndexOf('.');
		// dot > 0 skips a leading dot: ".hidden" gives an empty type, while "scan.PNG" gives
		// "png".
		return dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
	}

	public Palette palette() {
		return palette;
	}

	public Point3d origin() {
		return getPosition();
	}

	private Point3d tuple(String key) {
		String value = values.getProperty(key);
		Point3d p = new Point3d();
		if (value != null) {
			// Splits on runs of whitespace, commas or semicolons, so "1, 2;3" and "1 2 3" both
			// give (1, 2, 3); parts beyond three are ignored and a non-number throws
			// NumberFormatException.
			String[] parts = value.trim().split("[\\s,;]+");
			// With fewer than three parts, or no property at all, the point stays at (0, 0, 0).
			if (parts.length >= 3) {
				p.x = Double.parseDouble(parts[0]);
				p.y = Double.parseDouble(parts[1]);
				p.z = Double.parseDouble(parts[2]);
			}
		}
		return p;
	}

	public Point3d getPosition() {
		return tuple("position");
	}

	public Vector3d getXAxis() {
		return new Vector3d(tuple("xaxis"));
	}

	public Vector3d getYAxis() {
		return new Vector3d(tuple("yaxis"));
	}

	public Vector3d getZAxis() {
		return new Vector3d(tuple("zaxis"));
	}

	public Point3d getPointA() {
		return tuple("pointA");
	}

	public Point3d getPointB() {
		return tuple("pointB");
	}

	public Point3d getPointC() {
		return tuple("pointC");
	}

	public Point3d getPointD() {
		return tuple("pointD");
	}

	public static String format(Tuple3d t) {
		// Space-separated, which tuple() can parse back.
		return t.x + " " + t.y + " " + t.z;
	}

	/** The bytes of the given layers' images. */
	public long sizeOf(Layers[] layers) {
		long size = 0;
		for (Layers layer : layers)
			size += palette.picture(layer).memoryUsage();
		return size;
	}

	public void addListener(Settings<BufferedImage> listener) {
		listeners.add(listener);
	}

	public void removeListener(Settings<BufferedImage> listener) {
		listeners.remove(listener);
	}

	/** Writes the rotation into the file; without preserveState the other values are dropped. */
	public boolean writeOutput(double rotation, boolean preserveState) {
		// A read-only canvas still writes when the file is absent or writable; only an existing
		// unwritable file stops it.
		if ((readOnly && Files.exists(path) && !Files.isWritable(path)) || (preserveState && loadFailed))
			return false;
		Properties out = new Properties();
		// Without preserveState the file ends up holding only the rotation.
		if (preserveState)
			out.putAll(values);
		out.setProperty(ROTATION, String.valueOf(rotation));
		try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
			out.store(writer, null);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
		// The in-memory values change only after a successful store, so a failed write leaves them
		// as they were.
		values.clear();
		values.putAll(out);
		return true;
	}

	@Override
	public String toString() {
		return name();
	}
}
