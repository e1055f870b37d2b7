/*
 * Holds a list of media items and a 4x4 matrix that places them in the world, along with names,
 * directories and licence fields. The static helpers take a matrix from the first of two owners
 * that is a Collection2 and apply it, or its inverse, to copies of points and vectors. When
 * neither owner is a Collection2, the input comes back unchanged. The instance methods map between
 * collection and display coordinates with the collection's own matrix.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** A collection of media items placed in the world by its matrix. */
public class Collection2 {
	private final List<MediaItem> items = new ArrayList<>();
	/**
	 * Never null: it starts as the identity, and setMatrix replaces a null argument with the
	 * identity; getTranslation and project rely on this.
	 */
	private Matrix4d matrix = Coords.identity();
	private MediaItem currentItem;
	private String name;
	private String displayName;
	private String version;
	private Path directory;
	private Path dataDirectory;
	private Path defaultPath;
	private Entity entity;
	private ExportJob job;
	private Object cloud;
	private Object options;
	private Object config;
	private String licenseTarget;
	private String registeredTo;
	private String serialNumber;
	private String validDate;

	/**
	 * Only a Collection2 owner supplies a matrix; any other object, or null, yields null, which
	 * callers treat as no transform.
	 */
	private static Matrix4d matrixOf(Object owner) {
		if (owner instanceof Collection2 c) {
			return c.getMatrix(false);
		}
		return null;
	}

	private static Matrix4d matrixOf(Object first, Object second) {
		Matrix4d m = matrixOf(first);
		return m != null ? m : matrixOf(second);
	}

	/**
	 * Works on a copy, so the caller's tuple is never changed; a null matrix returns the plain
	 * copy.
	 */
	private static Point3d apply(Tuple3d p, Matrix4d m) {
		Point3d r = new Point3d(p);
		if (m != null) {
			m.transform(r);
		}
		return r;
	}

	/**
	 * Matrix4d.transform on a Vector3d uses only the 3x3 part, so translation never moves a
	 * vector.
	 */
	private static Vector3d apply(Vector3d v, Matrix4d m) {
		Vector3d r = new Vector3d(v);
		if (m != null) {
			m.transform(r);
		}
		return r;
	}

	private static Matrix4d inverse(Matrix4d m) {
		return m != null ? Coords.invert(m) : null;
	}

	/** A point of the group (or collection) in world coordinates. */
	public static Point3d toGlobal(Point3d p, Object owner, Object other) {
		return apply(p, matrixOf(owner, other));
	}

	public static Vector3d toGlobal(Vector3d v, Object owner, Object other) {
		return apply(v, matrixOf(owner, other));
	}

	public static Point3d toGlobalPoint(Point3d p, Object owner, Object other) {
		return toGlobal(p, owner, other);
	}

	public static Vector3d toGlobalVector(Vector3d v, Object owner, Object other) {
		return toGlobal(v, owner, other);
	}

	public static Point3d project(Point3d p, Object owner, Object other) {
		return toGlobal(p, owner, other);
	}

	public static Vector3d project(Vector3d v, Object owner, Object other) {
		return toGlobal(v, owner, other);
	}

	/** A world point in the coordinates of the collection (or group). */
	public static Point3d toLocal(Point3d p, Object owner, Object other) {
		return apply(p, inverse(matrixOf(owner, other)));
	}

	public static Point3d toLocal(Point3d p, Object owner) {
		return toLocal(p, owner, null);
	}

	public static Point3d toWorld(Tuple3f p, Object owner) {
		return apply(new Point3d(p), matrixOf(owner));
	}

	public static Point3d toWorld(Point3d p, Object owner) {
		return apply(p, matrixOf(owner));
	}

	public static Vector3d toWorld(Vector3d v, Object owner) {
		return apply(v, matrixOf(owner));
	}

	public static Point3d transform(Point3d p, Object owner) {
		return apply(p, matrixOf(owner));
	}

	/**
	 * Falls back to a fresh identity when neither owner is a Collection2, so the result is never
	 * null.
	 */
	public static Matrix4d getTransform(Object owner, Object other, boolean global) {
		Matrix4d m = matrixOf(owner, other);
		return m != null ? m : Coords.identity();
	}

	/**
	 * Without inverse the result is a copy, so editing it leaves the stored matrix alone; the
	 * inverse comes from Coords.invert.
	 */
	public Matrix4d getMatrix(boolean inverse) {
		return inverse ? Coords.invert(matrix) : new Matrix4d(matrix);
	}

	public void setMatrix(Matrix4d matrix) {
		this.matrix = matrix != null ? new Matrix4d(matrix) : Coords.identity();
	}

	public Matrix4d getTransform(boolean inverse) {
		return getMatrix(inverse);
	}

	/** The translation part of the matrix as a matrix. */
	public Matrix4d getTranslation(boolean inverse) {
		Vector3d t = new Vector3d();
		// get(Vector3d) reads only the translation column; with inverse it is negated, so (1, 2,
		// 3) becomes (-1, -2, -3), which undoes the shift but not any rotation or scale.
		matrix.get(t);
		if (inverse) {
			t.negate();
		}
		Matrix4d m = Coords.identity();
		m.setTranslation(t);
		return m;
	}

	/** A vector (or point, with {@code asPoint}) of the collection in world coordinates. */
	public Vector3d project(Vector3d v, boolean asPoint) {
		// Going through a Point3d lets the translation apply: with translation (10, 0, 0), v = (1,
		// 0, 0) gives (11, 0, 0) as a point but stays (1, 0, 0) as a vector.
		if (asPoint) {
			Point3d p = new Point3d(v);
			matrix.transform(p);
			return new Vector3d(p);
		}
		return apply(v, matrix);
	}

	/** The inverse of {@link #toDisplay}: a shown point (or vector) back in world coordinates. */
	public Point3d toWorld(float x, float y, float z, boolean asPoint) {
		Matrix4d inverse = getMatrix(true);
		if (asPoint) {
			Point3d p = new Point3d(x, y, z);
			inverse.transform(p);
			return p;
		}
		return new Point3d(apply(new Vector3d(x, y, z), inverse));
	}

	public Point3f toDisplay(float x, float y, float z, boolean asPoint) {
		Vector3d v = project(new Vector3d(x, y, z), asPoint);
		return new Point3f(v);
	}

	public boolean hasEntries() {
		return !items.isEmpty();
	}

	public MediaItem getFirstItem() {
		return items.isEmpty() ? null : items.get(0);
	}

	/** The items of the collection, without those in the trash unless {@code all}. */
	public MediaItem[] getMediaItems(boolean all) {
		// An item is left out only when it is a TrashedItem whose isTrashed is true; with all set,
		// every item is kept.
		return items.stream().filter(i -> all || !(i instanceof TrashedItem t && t.isTrashed())).toArray(MediaItem[]::new);
	}

	public void setCurrentItem(MediaItem currentItem) {
		this.currentItem = currentItem;
	}

	public MediaItem getCurrentItem() {
		return currentItem;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName != null ? displayName : name;
	}

	public String getVersion() {
		return version;
	}

	public Path getDirectory() {
		return directory;
	}

	public Path getDataDirectory() {
		return dataDirectory != null ? dataDirectory : directory;
	}

	public Path getDefaultPath() {
		return defaultPath != null ? defaultPath : directory;
	}

	public Entity getEntity() {
		return entity;
	}

	public ExportJob getJob() {
		return job;
	}

	public Object getCloud() {
		return cloud;
	}

	/** The loader of the collection's point cloud, null when the cloud is not being loaded from a cache. */
	public CloudLoader getCloudLoader() {
		// The cloud field may hold any object, and only a CloudLoader is returned here.
		return cloud instanceof CloudLoader loader ? loader : null;
	}

	public Object getOptions() {
		return options;
	}

	public Object getConfig() {
		return config;
	}

	public String getLicenseTarget() {
		return licenseTarget;
	}

	public String getRegisteredTo() {
		return registeredTo;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getValidDate() {
		return validDate;
	}

	/**
	 * A copy-on-write list whose iterators walk a snapshot, so folders can be added while another
	 * thread reads; callers get the live list, not a copy.
	 */
	private final List<Path> autoloadDirs = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The folders whose files the collection loads by itself. */
	public List<Path> getAutoloadDirs() {
		return autoloadDirs;
	}

	/** The point of the group in world coordinates. */
	public static Point3d create(Point3d p, Group2 group) {
		// Passes no second owner, so the group's matrix is used only if the group is a
		// Collection2.
		return toGlobal(p, group, null);
	}
}
