package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vec3;

/**
 * A place of the application: the registries of readers ({@link #GROUP}) and point cloud formats ({@link #CLOUD}),
 * and a site with its placement in the world.
 */
public class Location {
	/**
	 * Equatorial radius in metres, the WGS 84 semi-major axis; toGeo and fromGeo treat x and y as
	 * arc lengths on a sphere of this radius.
	 */
	private static final double EARTH_RADIUS = 6_378_137.0;

	/**
	 * Shared registries for the whole application, so every method that touches the entry lists is
	 * synchronized.
	 */
	public static final Location GROUP = new Location("group");
	public static final Location CLOUD = new Location("cloud");

	/**
	 * Entries keep their registration order, and resolve returns the first one that accepts the
	 * file, so the order of add decides which entry wins.
	 */
	private final List<Object> entries = new ArrayList<>();
	private final List<ExtensionFilter> filters = new ArrayList<>();
	private final String name;
	private Matrix4d matrix = Coords.identity();
	private Document4 layers;
	private Record record;
	private Path dataPath;
	private Path projectPath;
	private String address;
	private String version;
	private String date;
	private String label;
	private boolean verified;
	private ShadowConfig shadowConfig = new ShadowConfig(1.0, 1.0);

	public Location(String name) {
		this.name = name;
	}

	/** Registers a reader or format; extension filters are offered in the file choosers. */
	public synchronized void add(Object entry) {
		entries.add(entry);
		if (entry instanceof ExtensionFilter filter) {
			filters.add(filter);
		}
	}

	/**
	 * DEFAULT is put first only when at least one filter is registered, so an empty registry still
	 * gives an empty list. The result is a copy.
	 */
	public synchronized List<ExtensionFilter> getExtensionFilters(boolean withAll, boolean exportOnly) {
		List<ExtensionFilter> result = new ArrayList<>(filters);
		if (withAll && !result.isEmpty()) {
			result.add(0, ExtensionFilter.DEFAULT);
		}
		return result;
	}

	/** The registered entries (the filters only, unless {@code all}). */
	public synchronized List<Object> collect(boolean importing, boolean all) {
		// A copy, so callers can iterate it while other threads register entries.
		return all ? new ArrayList<>(entries) : new ArrayList<>(filters);
	}

	/** The registered entry that accepts the file (given as file, path or name), or null. */
	public synchronized Object resolve(Object file) {
		// A File is used as is, a Path is converted, and any other object goes through its
		// toString. A null input gives null.
		File f = file instanceof File ff ? ff : file instanceof Path p ? p.toFile() : file != null ? new File(file.toString()) : null;
		if (f == null) {
			return null;
		}
		for (Object entry : entries) {
			// Only entries that are java.io.FileFilter take part in the lookup.
			if (entry instanceof java.io.FileFilter filter && filter.accept(f)) {
				return entry;
			}
		}
		return null;
	}

	/** Geographic coordinates (longitude, latitude in degrees; height) of a point east/north/up of 0/0. */
	public static Point3d toGeo(Point3d p, Object datum, Object zone) {
		// The arc length divided by the radius, in degrees. For example, 111319.49 m gives 1.0°,
		// and fromGeo maps 1.0° back to the same length.
		double latitude = Math.toDegrees(p.y / EARTH_RADIUS);
		double longitude = Math.toDegrees(p.x / EARTH_RADIUS);
		return new Point3d(longitude, latitude, p.z);
	}

	/** The point east/north/up of 0/0 of geographic coordinates (longitude, latitude in degrees; height). */
	public static Point3d fromGeo(Point3d geo, Object datum, Object zone) {
		return new Point3d(Math.toRadians(geo.x) * EARTH_RADIUS, Math.toRadians(geo.y) * EARTH_RADIUS, geo.z);
	}

	/** The view's matrix, or the identity when none is given. */
	public static Matrix4d fromView(Object owner, Object view, boolean copy) {
		if (view instanceof Matrix4d m) {
			return copy ? new Matrix4d(m) : m;
		}
		return Coords.identity();
	}

	public Location getConverter() {
		return this;
	}

	public Matrix4d getMatrix(boolean inverse) {
		// Either a fresh inverse or a copy, so callers can never change the site's own matrix.
		return inverse ? Coords.invert(matrix) : new Matrix4d(matrix);
	}

	/**
	 * Factors or a direction given on the project's axes as shown (z up), on the scene's axes. They have no length, so
	 * the unit system changes nothing.
	 */
	public static Vector3d convert(Vector3d shown, UnitSystem units, Project project) {
		// The swap from display axes comes first, then the project matrix, which sends project
		// axes to scene axes.
		Vector3d v = TransformFactory.fromDisplay(shown.x, shown.y, shown.z);
		if (project != null) {
			project.getMatrix(false).transform(v);
		}
		return v;
	}

	/** A world point as shown: on the project's axes (z up), in the length unit of the system. */
	public static Vec3 toDisplayPoint(Tuple3d point, Project project, UnitSystem units) {
		Point3d p = new Point3d(point);
		if (project != null) {
			// Brought to world coordinates first, so the unit scale applies to world values.
			project.toWorld(p, true);
		}
		// Divides by the unit's metres(). For example, 2.5 with metres() 0.001 shows as 2500.
		// Without a unit system the value is shown unchanged.
		double scale = units != null ? 1.0 / units.metres() : 1.0;
		Point3d shown = TransformFactory.toDisplayCoordinates(p.x * scale, p.y * scale, p.z * scale);
		return new Vec3(shown);
	}

	/** A world direction as shown, on the project's axes (z up); it has no length, so the unit system changes nothing. */
	public static Vector3d toDisplayVector(Vector3d direction, Project project, UnitSystem units) {
		Vector3d v = new Vector3d(direction);
		if (project != null) {
			// The inverse of the matrix that convert applies, taking scene axes back to project
			// axes. Transforming a Vector3d ignores the translation.
			project.getMatrix(true).transform(v);
		}
		return TransformFactory.toDisplay(v.x, v.y, v.z);
	}

	/** A vector (or point, with {@code asPoint}) of the site in world coordinates. */
	public Vector3d convert(Vector3d v, boolean asPoint) {
		if (asPoint) {
			// Copied into a Point3d because a matrix transforms a Point3d with its translation but
			// a Vector3d without it.
			Point3d p = new Point3d(v);
			matrix.transform(p);
			return new Vector3d(p);
		}
		Vector3d r = new Vector3d(v);
		matrix.transform(r);
		return r;
	}

	/** A point (or vector, without {@code asPoint}) of the site in world coordinates. */
	public Point3d convert(double x, double y, double z, boolean asPoint) {
		return new Point3d(convert(new Vector3d(x, y, z), asPoint));
	}

	public Point3d toPoint(float x, float y, float z, boolean global) {
		// Float input is widened to double. Without global the point stays in site coordinates.
		Point3d p = new Point3d(x, y, z);
		if (global) {
			matrix.transform(p);
		}
		return p;
	}

	/** The record of the location's documents, or null while it has none. */
	public Record getRecord() {
		// Created the first time layers is set, and kept from then on even if layers changes.
		if (record == null && layers != null) {
			record = new Record(0, name, layers);
		}
		return record;
	}

	public Document4 layers() {
		return layers;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return label != null ? label : name;
	}

	public String getLabel() {
		return getDisplayName();
	}

	public String getKey(boolean qualified) {
		// For example, "Location.cloud" when qualified and "cloud" when not.
		return qualified ? getClass().getSimpleName() + "." + name : name;
	}

	public String describe(boolean detailed) {
		return detailed ? getDisplayName() + " (" + entries.size() + ")" : getDisplayName();
	}

	public Path getDataPath() {
		return dataPath;
	}

	public Path getProjectPath() {
		return projectPath;
	}

	public String getAddress() {
		return address;
	}

	public String getVersion() {
		return version;
	}

	public String getDate() {
		return date;
	}

	public boolean isVerified() {
		return verified;
	}

	/** The location this one takes its settings from: a location keeps its own. */
	public Location getSource() {
		return this;
	}

	public ShadowConfig getShadowConfig() {
		return shadowConfig;
	}

	/** The licence that grants this location's content, looked up afresh. */
	public License2 getLicense() {
		return License2.lookup(this, false);
	}

	/** The picked point in the project's own coordinates. */
	public static geometry.Point2 locate(geometry.Point2 point, Project project) {
		geometry.Point2 p = new geometry.Point2(point);
		if (project != null) {
			// The inverse matrix maps world coordinates into the project's coordinates.
			project.getMatrix(true).transform(p);
		}
		return p;
	}

	/** The point of the site in world coordinates; taken as it is without a site. */
	public static Point3d of(Tuple3d point, Location site) {
		return site != null ? site.convert(point.x, point.y, point.z, true) : new Point3d(point);
	}

	/** The place of the project: named after it, placed by its matrix. */
	public static Location forProject(Project project) {
		// Without a project the name is null and the matrix stays the identity. The project's
		// matrix is stored exactly as getMatrix returned it.
		Location location = new Location(project != null ? project.getName() : null);
		if (project != null) {
			location.matrix = project.getMatrix(false);
		}
		return location;
	}
}
