package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Further path operations on the rules of {@link FileOps}. */
public class PathUtils extends FileOps {

	/**
	 * EMPTY and UNSET are both the same inherited empty path.
	 */
	public static final Path EMPTY = EMPTY_PATH;
	public static final Path UNSET = EMPTY_PATH;
	/**
	 * Read from FileOps when this class is initialised.
	 */
	public static final Path DEFAULT_FOLDER = baseDir;

	/**
	 * One shared empty array for getFlags and indexes. Its zero length leaves nothing to change.
	 */
	private static final int[] NO_FLAGS = new int[0];

	protected PathUtils() {
	}

	/**
	 * The image file to write: the file itself where its extension names one of the formats, else the file with the
	 * first format's extension (with {@code replace} in place of the one it has).
	 */
	public static File resolveImageFile(File file, boolean replace, ImageFormat... formats) {
		// A null file or no formats gives null.
		if (file == null || formats.length == 0) {
			return null;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String extension = name.substring(dot + 1);
			for (ImageFormat format : formats) {
				// The extension is compared with its dot added, the format name without it, both
				// ignoring case.
				if (format.extension().equalsIgnoreCase("." + extension) || format.formatName().equalsIgnoreCase(extension)) {
					return file;
				}
			}
		}
		// With no match, the first format names the new file in the same folder.
		return new File(file.getParentFile(), formats[0].toFileName(name, replace));
	}

	public static Path get(String path) {
		return Paths.get(path);
	}

	public static Path toPath(String first, String[] more) {
		return Paths.get(first, more);
	}

	public static boolean exists(Path p) {
		return fileExists(p);
	}

	public static boolean isFile(Path p) {
		return p != null && Files.isRegularFile(p);
	}

	public static boolean isFile(File f) {
		return f != null && f.isFile();
	}

	/** Whether the name is free: no file has it yet. */
	public static boolean isAvailable(String name) {
		// Null is never available.
		return name != null && !Files.exists(resolvePath(name));
	}

	public static String getName(Path p) {
		// Empty for null or for a root path, which has no file name.
		return p == null || p.getFileName() == null ? "" : p.getFileName().toString();
	}

	/** The name the user types, made safe as a file name. */
	public static Path normalize(String name) {
		return Paths.get(sanitizeName(name));
	}

	public static String stripSuffix(String name) {
		return stripExtension(name);
	}

	/** The file name without the given suffix. */
	public static String deriveName(String fileName, String suffix) {
		return trimSuffix(fileName, suffix);
	}

	public static boolean hasExtension(Path p, String[] extensions) {
		// A plain case-insensitive suffix test, so each extension given should include its dot.
		String name = getName(p).toLowerCase();
		for (String e : extensions) {
			if (name.endsWith(e.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public static Path withExtension(Path p, String extension) {
		return withSuffix(p, extension);
	}

	/** The path with the extension (given with or without its dot) put in place of its own, or added. */
	public static Path withExtension(Path p, String extension, boolean replace) {
		// Accepts "png" or ".png". A name already ending in it, in any case, is returned as is.
		// Without replace, "a.jpg" gives "a.jpg.png".
		String ext = extension.startsWith(".") ? extension : "." + extension;
		String name = p.getFileName().toString();
		if (name.toLowerCase().endsWith(ext.toLowerCase())) {
			return p;
		}
		return p.resolveSibling((replace ? stripExtension(name) : name) + ext);
	}

	public static boolean isValid(Path p) {
		return fileExists(p);
	}

	public static boolean copyFile(File from, File to) {
		return copyFile(from, to, true);
	}

	public static boolean delete(File f) {
		return FileOps.delete(f);
	}

	public static boolean deletePath(Path p, boolean recursive) {
		return delete(p, recursive);
	}

	public static boolean cleanUp(File f) {
		// A null file counts as cleaned up.
		return f == null || FileOps.delete(f);
	}

	public static boolean clean(Path dir, boolean self) {
		return clearDirectory(dir, self);
	}

	/** Makes the folder of the file and removes an earlier file of the name. */
	public static boolean prepareFile(Path file) throws IOException {
		// Made absolute first, so a bare file name still has a parent folder to create.
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		// A missing file is fine here; an existing one is removed so the caller writes anew.
		Files.deleteIfExists(file);
		return true;
	}

	public static boolean prepareFile(File file) throws IOException {
		return prepareFile(file.toPath());
	}

	/** Creates the lock file; false when it is there already (another run holds it). */
	public static boolean createLockFile(Path file) {
		try {
			// createFile is atomic: of two runs racing, only one creates the file.
			Files.createFile(file);
			// Removed only on a normal JVM exit; after a crash it stays and later runs get false
			// until it is deleted.
			file.toFile().deleteOnExit();
			return true;
		} catch (FileAlreadyExistsException e) {
			return false;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	private static Object nth(java.util.List<?> list, int n) {
		// Null for a null list, for one too short, or for a null element.
		return list == null || list.size() <= n ? null : list.get(n);
	}

	public static Object firstOf(java.util.List<?> list) {
		return nth(list, 0);
	}

	public static Object secondOf(java.util.List<?> list) {
		return nth(list, 1);
	}

	public static Object thirdOf(java.util.List<?> list) {
		return nth(list, 2);
	}

	public static Object fourthOf(java.util.List<?> list) {
		return nth(list, 3);
	}

	/** Whether the two paths name the same place. */
	public static boolean isMatching(Path a, Path b) {
		// Made absolute and normalised, so "a/../b" matches "b"; symbolic links are not followed.
		return a != null && b != null && a.toAbsolutePath().normalize().equals(b.toAbsolutePath().normalize());
	}

	public static Preferences[] settingsSentinel() {
		return Preferences.getPreferences();
	}

	public static int[] getFlags() {
		return NO_FLAGS;
	}

	public static int[] indexes() {
		return NO_FLAGS;
	}
	public static boolean createLockFile(java.io.File file) {
		return createLockFile(file.toPath());
	}

	/** The rectangle of the size around the frame's origin (lifted by the offset along its normal), in world points. */
	public static java.util.List<geometry.Vector33> buildOutline(Frame3D frame, double width, double height, double offset) {
		java.util.List<geometry.Vector33> corners = new java.util.ArrayList<>(4);
		double hw = width / 2;
		double hl = height / 2;
		// Centred on the frame origin, corners anticlockwise from bottom left.
		double[][] xy = { { -hw, -hl }, { hw, -hl }, { hw, hl }, { -hw, hl } };
		for (double[] c : xy) {
			// Without a frame, the local coordinates are used as world points.
			corners.add(frame != null ? new geometry.Vector33(frame.toWorld(c[0], c[1], offset))
					: new geometry.Vector33(c[0], c[1], offset));
		}
		return corners;
	}

	/**
	 * The plane that fits the points best: through their centre, its normal by Newell's method, its x axis along the first
	 * edge. Null for fewer than three points or points on one line (closer than the tolerance).
	 */
	public static Frame3D frameFromPoints(java.util.List<? extends org.jogamp.vecmath.Tuple3d> points, double tolerance) {
		org.jogamp.vecmath.Tuple3d[] plane = planeOf(points, tolerance);
		if (plane == null) {
			return null;
		}
		// The casts hold because planeOf fills the array with a Point3d centre and three Vector3d
		// axes, in that order.
		return new Frame3D(MatrixUtil.fromAxes((org.jogamp.vecmath.Vector3d) plane[1], (org.jogamp.vecmath.Vector3d) plane[2],
				(org.jogamp.vecmath.Vector3d) plane[3], (org.jogamp.vecmath.Point3d) plane[0]));
	}

	/** The centre, x axis, y axis and normal of {@link #frameFromPoints}; null where it is null. */
	static org.jogamp.vecmath.Tuple3d[] planeOf(java.util.List<? extends org.jogamp.vecmath.Tuple3d> points, double tolerance) {
		if (points == null || points.size() < 3) {
			return null;
		}
		org.jogamp.vecmath.Point3d centre = new org.jogamp.vecmath.Point3d();
		org.jogamp.vecmath.Vector3d normal = new org.jogamp.vecmath.Vector3d();
		int n = points.size();
		for (int i = 0; i < n; i++) {
			org.jogamp.vecmath.Tuple3d a = points.get(i);
			// Wraps to the first point, so the last edge closes the polygon.
			org.jogamp.vecmath.Tuple3d b = points.get((i + 1) % n);
			centre.x += a.x;
			centre.y += a.y;
			centre.z += a.z;
			// Newell's sums; the normal's length is twice the area. E.g. the unit square in z = 0,
			// anticlockwise, gives (0, 0, 2).
			normal.x += (a.y - b.y) * (a.z + b.z);
			normal.y += (a.z - b.z) * (a.x + b.x);
			normal.z += (a.x - b.x) * (a.y + b.y);
		}
		centre.scale(1.0 / n);
		// Compares twice the area with the squared tolerance; e.g. a tolerance of 0.01 rejects
		// areas under 0.00005.
		if (normal.length() < tolerance * tolerance) {
			return null;
		}
		normal.normalize();
		org.jogamp.vecmath.Vector3d xAxis = new org.jogamp.vecmath.Vector3d(points.get(1).x - points.get(0).x,
				points.get(1).y - points.get(0).y, points.get(1).z - points.get(0).z);
		// Removes the normal's part from the first edge so the x axis lies in the plane.
		xAxis.scaleAdd(-xAxis.dot(normal), normal, xAxis);
		// Coincident first two points, or a first edge along the normal, leave no x axis.
		if (xAxis.length() < 1e-9) {
			return null;
		}
		xAxis.normalize();
		org.jogamp.vecmath.Vector3d yAxis = new org.jogamp.vecmath.Vector3d();
		// Normal cross x puts y in the plane and makes the frame right-handed.
		yAxis.cross(normal, xAxis);
		return new org.jogamp.vecmath.Tuple3d[] { centre, xAxis, yAxis, normal };
	}

	/** The points moved by the transform; null when there are no points or no transform. */
	public static java.util.List<geometry.Vector33> transformPoints(java.util.List<? extends org.jogamp.vecmath.Tuple3d> points,
			org.jogamp.vecmath.Matrix4d transform) {
		// An empty list gives an empty result, not null.
		if (points == null || transform == null) {
			return null;
		}
		java.util.List<geometry.Vector33> result = new java.util.ArrayList<>(points.size());
		for (org.jogamp.vecmath.Tuple3d p : points) {
			org.jogamp.vecmath.Point3d q = new org.jogamp.vecmath.Point3d(p);
			// Transformed as a point, so the matrix's translation applies.
			transform.transform(q);
			result.add(new geometry.Vector33(q));
		}
		return result;
	}

	/**
	 * Adds an outline to the scene: the adjusted outline (else the base outline) filled when asked, its edge when outlined,
	 * and with {@code showEdges} the base outline as a dashed line.
	 */
	public static void renderPath(org.jogamp.java3d.BranchGroup parent, java.util.List<geometry.Vector33> adjusted,
			java.util.List<geometry.Vector33> base, Frame3D frame, ShapeInfo info, boolean showEdges, boolean dashed,
			boolean pickable, boolean closed, String key, String label, boolean highlighted, boolean filled, boolean outlined,
			int mode, java.awt.Color color, int index) {
		// The adjusted outline is used only with three or more points; otherwise the base is
		// drawn.
		java.util.List<geometry.Vector33> outline = adjusted != null && adjusted.size() > 2 ? adjusted : base;
		if (parent == null || outline == null || outline.size() < 2) {
			return;
		}
		// Fan from the first point: n points give n − 2 triangles; e.g. 5 points give 3 triangles
		// and 9 vertices.
		if (filled && outline.size() > 2) {
			org.jogamp.java3d.TriangleArray array = new org.jogamp.java3d.TriangleArray((outline.size() - 2) * 3,
					org.jogamp.java3d.GeometryArray.COORDINATES);
			for (int i = 0; i < outline.size() - 2; i++) {
				array.setCoordinate(i * 3, outline.get(0));
				array.setCoordinate(i * 3 + 1, outline.get(i + 1));
				array.setCoordinate(i * 3 + 2, outline.get(i + 2));
			}
			org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
			java.awt.Color c = color != null ? color : java.awt.Color.GRAY;
			appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(new org.jogamp.vecmath.Color3f(
					c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f), org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
			// No culling, so the fill shows from both sides.
			appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(
					org.jogamp.java3d.PolygonAttributes.POLYGON_FILL, org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0f));
			// Any nonzero mode draws the fill half transparent.
			if (mode != 0) {
				appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
						org.jogamp.java3d.TransparencyAttributes.NICEST, 0.5f));
			}
			parent.addChild(new org.jogamp.java3d.Shape3D(array, appearance));
		}
		if (outlined) {
			LineRenderer.drawPolyline(parent, outline, color, label, closed, pickable, info, false, dashed, highlighted, key);
		}
		// Drawn only when the adjusted outline replaced the base; always dashed and never
		// pickable.
		if (showEdges && base != null && base != outline) {
			LineRenderer.drawPolyline(parent, base, color, label, closed, false, info, false, true, false, key);
		}
	}

	/**
	 * Fits the rectangle to the picture of the plane: the picture is centred on the frame's origin with the pixel size
	 * given; the box of its non-background pixels becomes the outline when all its corners pass the test.
	 */
	public static boolean refinePoints(java.awt.image.BufferedImage image, double pixelSize, Frame3D frame, Frame3D plane,
			java.util.List<geometry.Vector33> points, double width, double height, double offset,
			java.util.function.Predicate<geometry.Vec3> test) {
		if (image == null || frame == null || plane == null || points == null || pixelSize <= 0) {
			return false;
		}
		// The top-left pixel's colour is taken as background.
		int background = image.getRGB(0, 0);
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (image.getRGB(x, y) != background) {
					minX = Math.min(minX, x);
					minY = Math.min(minY, y);
					maxX = Math.max(maxX, x);
					maxY = Math.max(maxY, y);
				}
			}
		}
		// No pixel differs from the background, so there is nothing to fit.
		if (maxX < 0) {
			return false;
		}
		double cx = image.getWidth() / 2.0;
		double cy = image.getHeight() / 2.0;
		// The max ends get +1 so the box covers the whole last pixel. Corners run anticlockwise
		// from bottom left, as in buildOutline.
		double[][] corners = { { minX, maxY + 1 }, { maxX + 1, maxY + 1 }, { maxX + 1, minY }, { minX, minY } };
		java.util.List<geometry.Vector33> fitted = new java.util.ArrayList<>(4);
		for (double[] corner : corners) {
			// Centred on the image middle, with y flipped because rows grow downward; e.g. at 0.5
			// per pixel, column 0 of a 100-pixel-wide image lies at −25.
			geometry.Vec3 world = frame.toWorld((corner[0] - cx) * pixelSize, (cy - corner[1]) * pixelSize, 0);
			geometry.Vec3 local = plane.toLocal(world);
			// Dropped onto the plane, then lifted by the offset along its normal.
			geometry.Vec3 onPlane = plane.toWorld(local.x, local.y, offset);
			if (test != null && !test.test(onPlane)) {
				// One failing corner rejects the fit and leaves the points untouched.
				return false;
			}
			fitted.add(new geometry.Vector33(onPlane));
		}
		// The points are replaced only after all four corners pass.
		points.clear();
		points.addAll(fitted);
		return true;
	}
}
