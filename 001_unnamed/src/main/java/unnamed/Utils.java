package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Geometry of the planar shapes: rectangles in a frame, fitted planes, outlines and their scene shapes. */
public final class Utils
{
	private static final String[] FLAGS = new String[0];

	/** The format layer images are written in. */
	public static ImageFormat formatterW = ImageFormat.PNG;

	private Utils()
	{
	}

	/** The drawing flags in force; an empty list when none is set. */
	public static String[] getFlags()
	{
		return FLAGS;
	}

	/**
	 * The four corners of the rectangle of the width (along X) and length (along Y) centred on the origin at the
	 * height z, added to the list when one is given: the corners run min-min, max-min, max-max, min-max.
	 */
	public static List<Point3f> makeRectangle(List<Point3f> into, double width, double length, double z)
	{
		List<Point3f> corners = into != null ? into : new ArrayList<>();
		float hw = (float) (width / 2);
		float hl = (float) (length / 2);
		corners.add(new Point3f(-hw, -hl, (float) z));
		corners.add(new Point3f(hw, -hl, (float) z));
		corners.add(new Point3f(hw, hl, (float) z));
		corners.add(new Point3f(-hw, hl, (float) z));
		return corners;
	}

	public static Point3f firstCorner(List<Point3f> corners)
	{
		return corners.get(0);
	}

	public static Point3f secondCorner(List<Point3f> corners)
	{
		return corners.get(1);
	}

	public static Point3f thirdCorner(List<Point3f> corners)
	{
		return corners.get(2);
	}

	public static Point3f fourthCorner(List<Point3f> corners)
	{
		return corners.get(3);
	}

	/** The rectangle of the size around the frame's origin, lifted by the offset along its normal, in world points. */
	public static List<Point3f> buildOutline(Camera frame, double width, double height, double offset)
	{
		List<Point3f> corners = makeRectangle(null, width, height, offset);
		if (frame == null)
		{
			return corners;
		}
		List<Point3f> result = new ArrayList<>(corners.size());
		for (Point3f corner : corners)
		{
			result.add(frame.transform(corner));
		}
		return result;
	}

	/** The rectangle of the size placed on the frame (lifted by the offset along its normal), in world points. */
	public static List<Point3f> placeOutline(Camera frame, double width, double height, double offset)
	{
		return buildOutline(frame, width, height, offset);
	}

	/**
	 * The plane that fits the points best: through their centre, its normal by Newell's method, its X axis along the
	 * first edge. Null for fewer than three points or points on one line (closer than the tolerance).
	 */
	public static Camera buildPlane(List<Point3f> points, double tolerance)
	{
		List<Point3d> corners = new ArrayList<>();
		if (points != null)
		{
			for (Point3f p : points)
			{
				corners.add(new Point3d(p));
			}
		}
		Tuple3d[] fit = PathUtils.planeOf(corners, tolerance);
		if (fit == null)
		{
			return null;
		}
		Camera plane = new Camera();
		plane.setAxes((Vector3d) fit[1], (Vector3d) fit[2], false, false);
		plane.setOrigin((Point3d) fit[0]);
		return plane;
	}

	/** The points moved by the transformation; null when there are no points or no transformation. */
	public static List<Point3f> transformList(List<Point3f> points, Matrix4d transform)
	{
		if (points == null || transform == null)
		{
			return null;
		}
		List<Point3f> result = new ArrayList<>(points.size());
		for (Point3f p : points)
		{
			Point3d q = new Point3d(p);
			transform.transform(q);
			result.add(new Point3f(q));
		}
		return result;
	}

	/**
	 * Adds the shape's outlines to the scene: the adjusted outline (else the base outline) filled when asked, its edge
	 * when outlined, and with {@code showEdges} the base outline as a dashed line.
	 */
	public static void buildScene(BranchGroup parent, List<Point3f> adjusted, List<Point3f> base, Camera frame,
			RenderContext context, boolean showEdges, boolean dashed, boolean pickable, boolean closed, String key,
			String label, boolean highlighted, boolean filled, boolean outlined, int mode, Color color, int index)
	{
		List<Point3f> outline = adjusted != null && adjusted.size() > 2 ? adjusted : base;
		if (parent == null || outline == null || outline.size() < 2)
		{
			return;
		}
		if (filled && outline.size() > 2)
		{
			parent.addChild(fillShape(outline, color, mode));
		}
		if (outlined)
		{
			LineRenderer.drawLines(parent, outline, color, label, closed, dashed, 0f, pickable, context, false, false,
					highlighted, key);
		}
		if (showEdges && base != null && base != outline)
		{
			LineRenderer.drawLines(parent, base, color, label, closed, true, 0f, false, context, false, false, false,
					key);
		}
	}

	/** A fan of triangles over the outline, half transparent unless the mode is 0. */
	private static Shape3D fillShape(List<Point3f> outline, Color color, int mode)
	{
		int triangles = outline.size() - 2;
		TriangleArray array = new TriangleArray(triangles * 3, GeometryArray.COORDINATES);
		for (int i = 0; i < triangles; i++)
		{
			array.setCoordinate(i * 3, outline.get(0));
			array.setCoordinate(i * 3 + 1, outline.get(i + 1));
			array.setCoordinate(i * 3 + 2, outline.get(i + 2));
		}
		Appearance appearance = new Appearance();
		Color c = color != null ? color : Color.GRAY;
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(c.getRed() / 255f, c.getGreen() / 255f,
				c.getBlue() / 255f), ColoringAttributes.SHADE_FLAT));
		appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL,
				PolygonAttributes.CULL_NONE, 0f));
		if (mode != 0)
		{
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, 0.5f));
		}
		return new Shape3D(array, appearance);
	}

	/**
	 * Fits the rectangle to the picture of the plane: the picture is centred on the frame's origin with the pixel
	 * size given; the box of its non-background pixels becomes the outline when all its corners pass the test.
	 */
	public static boolean fitOutlineToImage(BufferedImage image, double pixelSize, Camera frame, Camera plane,
			List<Point3f> points, double width, double height, double offset, Predicate<Point3d> test)
	{
		if (image == null || frame == null || plane == null || points == null || pixelSize <= 0)
		{
			return false;
		}
		int background = image.getRGB(0, 0);
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				if (image.getRGB(x, y) != background)
				{
					minX = Math.min(minX, x);
					minY = Math.min(minY, y);
					maxX = Math.max(maxX, x);
					maxY = Math.max(maxY, y);
				}
			}
		}
		if (maxX < 0)
		{
			return false;
		}
		double cx = image.getWidth() / 2.0;
		double cy = image.getHeight() / 2.0;
		double[][] corners = { { minX, maxY + 1 }, { maxX + 1, maxY + 1 }, { maxX + 1, minY }, { minX, minY } };
		List<Point3f> fitted = new ArrayList<>(4);
		for (double[] corner : corners)
		{
			Point3d world = frame.toWorld((corner[0] - cx) * pixelSize, (cy - corner[1]) * pixelSize, 0);
			Point3d onPlane = plane.toWorld(plane.projectX(world), plane.projectY(world), offset);
			if (test != null && !test.test(onPlane))
			{
				return false;
			}
			fitted.add(new Point3f(onPlane));
		}
		points.clear();
		points.addAll(fitted);
		return true;
	}

	/**
	 * Adds tick marks around the frame's origin in its plane: {@code count} ticks each way along X and Y, the size
	 * apart, drawn highlighted when the shape is selected or hovered.
	 */
	public static void addAxisTicks(BranchGroup parent, RenderContext context, Camera frame, double size, int count,
			String key, Color color, boolean selected, boolean hovered, String label)
	{
		if (parent == null || frame == null)
		{
			return;
		}
		for (int i = -count; i <= count; i++)
		{
			double at = i * size;
			Point3d a = frame.toWorld(at, -size / 2, 0);
			Point3d b = frame.toWorld(at, size / 2, 0);
			LineRenderer.drawLine(parent, a.x, a.y, a.z, b.x, b.y, b.z, color, label, false, 0f, false, null, false,
					false, selected || hovered, key);
			a = frame.toWorld(-size / 2, at, 0);
			b = frame.toWorld(size / 2, at, 0);
			LineRenderer.drawLine(parent, a.x, a.y, a.z, b.x, b.y, b.z, color, label, false, 0f, false, null, false,
					false, selected || hovered, key);
		}
	}

	/**
	 * Adds a quad of the size on its frame (the local frame, else the base frame) to the group: its surface unless
	 * hidden (and again at the thickness below it), its outline unless hidden, split into the divisions, with short
	 * markers along the normal at the first and second corner when asked. False when there is no frame.
	 */
	public static boolean buildGeometry(BranchGroup group, Camera baseFrame, Camera localFrame, double width,
			double height, double thickness, double outerWidth, double outerHeight, double outerThickness,
			RenderContext context, boolean hideSurface, boolean hideWireframe, boolean openTop, boolean openBottom,
			Material material, String name, boolean pickable, boolean startMarker, boolean endMarker,
			Appearance appearance, Color color, int selectedVertex, String type, int divisions)
	{
		Camera frame = localFrame != null ? localFrame : baseFrame;
		if (group == null || frame == null)
		{
			return false;
		}
		List<Point3f> top = frame.cornerPoints(-width / 2, -height / 2, 0, width, height);
		if (!hideSurface)
		{
			if (!openTop)
			{
				group.addChild(surface(top, appearance, material, color));
			}
			if (thickness > 0 && !openBottom)
			{
				group.addChild(surface(frame.cornerPoints(-outerWidth / 2, -outerHeight / 2, -outerThickness,
						outerWidth, outerHeight), appearance, material, color));
			}
		}
		if (!hideWireframe)
		{
			LineRenderer.drawLines(group, top, color, name, true, false, 0f, pickable, context, false, false,
					selectedVertex >= 0, type);
			int n = Math.max(1, divisions);
			for (int i = 1; i < n; i++)
			{
				double x = -width / 2 + width * i / n;
				double y = -height / 2 + height * i / n;
				Point3d a = frame.toWorld(x, -height / 2, 0);
				Point3d b = frame.toWorld(x, height / 2, 0);
				LineRenderer.drawLine(group, a.x, a.y, a.z, b.x, b.y, b.z, color, null, true, 0f, false, null, false,
						false, false, type);
				a = frame.toWorld(-width / 2, y, 0);
				b = frame.toWorld(width / 2, y, 0);
				LineRenderer.drawLine(group, a.x, a.y, a.z, b.x, b.y, b.z, color, null, true, 0f, false, null, false,
						false, false, type);
			}
		}
		double marker = Math.max(thickness, Math.min(width, height) * 0.1);
		if (startMarker)
		{
			addMarker(group, frame, top.get(0), marker, color, type);
		}
		if (endMarker)
		{
			addMarker(group, frame, top.get(1), marker, color, type);
		}
		return true;
	}

	private static void addMarker(BranchGroup group, Camera frame, Point3f at, double length, Color color, String type)
	{
		Vector3d n = frame.getNormal();
		LineRenderer.drawLine(group, at.x, at.y, at.z, at.x + n.x * length, at.y + n.y * length, at.z + n.z * length,
				color, null, false, 0f, false, null, false, false, true, type);
	}

	private static Shape3D surface(List<Point3f> quad, Appearance appearance, Material material, Color color)
	{
		Shape3D shape = fillShape(quad, color, 0);
		if (appearance != null)
		{
			shape.setAppearance(appearance);
		}
		else if (material != null)
		{
			shape.getAppearance().setMaterial(material);
		}
		return shape;
	}

	/**
	 * How a quad lies against the quad before it in its chain: the distance between the frames' origins, the angle
	 * (degrees) between their normals and the width and height ratios. Null without frames.
	 */
	public static PropertyMap chainInfo(Camera baseFrame, Camera parentBaseFrame, Camera frame, Camera parentFrame,
			double width, double height, double parentWidth, double parentHeight, Group2 group)
	{
		Camera own = frame != null ? frame : baseFrame;
		Camera other = parentFrame != null ? parentFrame : parentBaseFrame;
		if (own == null || other == null)
		{
			return null;
		}
		PropertyMap info = new PropertyMap();
		info.put("offset", own.getOrigin().distance(other.getOrigin()));
		double cos = Math.max(-1, Math.min(1, own.getNormal().dot(other.getNormal())));
		info.put("angle", Math.toDegrees(Math.acos(cos)));
		info.put("widthRatio", parentWidth != 0 ? width / parentWidth : Double.NaN);
		info.put("heightRatio", parentHeight != 0 ? height / parentHeight : Double.NaN);
		return info;
	}

	/**
	 * Moves each point along the direction onto the plane through the centre with the normal, lifted by the offset;
	 * points on lines parallel to the plane stay. The edge lengths are the sizes the points should keep: when the
	 * first two edges differ from them, the points are scaled about their centre to match.
	 */
	public static void projectPoints(Vector3d normal, Point3d centre, Vector3d direction, List<Point3f> points,
			double edge0, double edge1, double offset)
	{
		if (normal == null || centre == null || direction == null || points == null)
		{
			return;
		}
		double denominator = normal.dot(direction);
		for (Point3f p : points)
		{
			if (Math.abs(denominator) < 1e-12)
			{
				continue;
			}
			double t = (normal.x * (centre.x - p.x) + normal.y * (centre.y - p.y) + normal.z * (centre.z - p.z)
					+ offset) / denominator;
			p.set((float) (p.x + direction.x * t), (float) (p.y + direction.y * t), (float) (p.z + direction.z * t));
		}
		if (points.size() >= 3 && edge0 > 0 && edge1 > 0)
		{
			double e0 = points.get(0).distance(points.get(1));
			double e1 = points.get(1).distance(points.get(2));
			if (e0 > 1e-12 && e1 > 1e-12)
			{
				double scale = (edge0 / e0 + edge1 / e1) / 2;
				Point3f c = new Point3f();
				for (Point3f p : points)
				{
					c.add(p);
				}
				c.scale(1f / points.size());
				for (Point3f p : points)
				{
					p.sub(c);
					p.scale((float) scale);
					p.add(c);
				}
			}
		}
	}

	/**
	 * Whether the picture (centred on the frame's origin, the unit per pixel) covers the quad's texture area: the
	 * rectangle out to the top right corner (mirrored about the local frame's origin), or the repeat area when one
	 * is given, must lie inside the picture.
	 */
	public static boolean applyTexture(BufferedImage image, double unit, Camera frame, int resolution, Camera local,
			List<Point3f> vertices, double width, double height, double offset, Point2d topRight, Point2d repeat)
	{
		if (image == null || frame == null || local == null || unit <= 0 || topRight == null)
		{
			return false;
		}
		Point2d extent = repeat != null ? repeat : topRight;
		double cx = image.getWidth() / 2.0;
		double cy = image.getHeight() / 2.0;
		for (int i = 0; i < 4; i++)
		{
			double x = (i == 1 || i == 2) ? extent.x : -extent.x;
			double y = i >= 2 ? extent.y : -extent.y;
			Point3d world = local.toWorld(x, y, offset);
			double px = cx + frame.projectX(world) / unit;
			double py = cy - frame.projectY(world) / unit;
			if (px < 0 || py < 0 || px > image.getWidth() || py > image.getHeight())
			{
				return false;
			}
		}
		return true;
	}
}
