package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vec2;
import geometry.Vec3;
import geometry.Vec3f;

/** The geometry work of four-cornered faces: their shapes in the scene, their pairing, and fitting them to pictures. */
public final class ShapeOps {

	private ShapeOps() {
	}

	/**
	 * How a face lies against the face it is paired with: the distance between the frames' origins, the angle (degrees)
	 * between their normals and the width and height ratios. Null without frames.
	 */
	public static PropertyMap pairProperties(Frame plane, Frame otherPlane, Frame frame, Frame otherFrame, double width,
			double height, double otherWidth, double otherHeight, Project project) {
		// The face frame is preferred over the plane on each side.
		Frame own = frame != null ? frame : plane;
		Frame other = otherFrame != null ? otherFrame : otherPlane;
		if (own == null || other == null) {
			return null;
		}
		PropertyMap info = new PropertyMap();
		info.put("offset", own.getPosition().distance(other.getPosition()));
		Vector3d a = new Vector3d(own.getNormal());
		Vector3d b = new Vector3d(other.getNormal());
		// NaN when either normal has zero length. Perpendicular normals give 90.
		info.put("angle", a.lengthSquared() > 0 && b.lengthSquared() > 0 ? Math.toDegrees(a.angle(b)) : Double.NaN);
		// NaN when the paired face has zero width or height.
		info.put("widthRatio", otherWidth != 0 ? width / otherWidth : Double.NaN);
		info.put("heightRatio", otherHeight != 0 ? height / otherHeight : Double.NaN);
		return info;
	}

	/**
	 * Adds the face to the scene: its rectangle (the corners given, else the frame's rectangle of the size) filled unless
	 * the surface is hidden, with the back face when it has a thickness, its outline and grid lines unless the wires are
	 * hidden, and markers along the normal at its first and second corners when asked.
	 */
	public static boolean buildScene(BranchGroup group, Frame plane, Frame frame, double width, double height, double thickness,
			double outerWidth, double outerHeight, double outerThickness, ShapeInfo info, boolean hideSurface,
			boolean hideWireframe, boolean openTop, boolean openBottom, Color edgeColor, String name, boolean pickable,
			boolean startMarker, boolean endMarker, List<Vec3f> corners, Color color, int selectedVertex, String type,
			int divisions) {
		Frame f = frame != null ? frame : plane;
		if (group == null || f == null) {
			return false;
		}
		// Only exactly four corners are used. Otherwise the frame's rectangle, centred on its
		// origin, is used.
		List<Vec3f> top = corners != null && corners.size() == 4 ? corners
				: f.corners(-width / 2, -height / 2, 0, width, height);
		if (!hideSurface) {
			if (!openTop) {
				group.addChild(fill(top, color));
			}
			if (thickness > 0 && !openBottom) {
				// The back face lies at minus the outer thickness and uses the outer size; it only
				// appears when the thickness is positive.
				group.addChild(fill(f.corners(-outerWidth / 2, -outerHeight / 2, -outerThickness, outerWidth, outerHeight), color));
			}
		}
		Color lines = edgeColor != null ? edgeColor : color;
		if (!hideWireframe) {
			LineRenderer.drawPolyline(group, top, lines, name, true, pickable, info, false, false, selectedVertex >= 0, type);
			// n divisions draw n - 1 lines each way. Width 6 and n = 3 give lines at x = -1 and 1.
			// Zero or negative divisions draw none.
			int n = Math.max(1, divisions);
			for (int i = 1; i < n; i++) {
				double x = -width / 2 + width * i / n;
				double y = -height / 2 + height * i / n;
				// The grid follows the frame's rectangle of the width and height, even when
				// corners are given.
				Vec3 a = f.toWorld(x, -height / 2, 0);
				Vec3 b = f.toWorld(x, height / 2, 0);
				LineRenderer.drawLine(group, a.x, a.y, a.z, b.x, b.y, b.z, lines, null, true, 0f, false, info, false, false,
						false, type);
				a = f.toWorld(-width / 2, y, 0);
				b = f.toWorld(width / 2, y, 0);
				LineRenderer.drawLine(group, a.x, a.y, a.z, b.x, b.y, b.z, lines, null, true, 0f, false, info, false, false,
						false, type);
			}
		}
		// The larger of the thickness and a tenth of the shorter side: a 2 by 1 face with
		// thickness 0.05 gives 0.1.
		double marker = Math.max(thickness, Math.min(width, height) * 0.1);
		if (startMarker) {
			addMarker(group, f, top.get(0), marker, lines, info, type);
		}
		if (endMarker) {
			addMarker(group, f, top.get(1), marker, lines, info, type);
		}
		return true;
	}

	private static void addMarker(BranchGroup group, Frame frame, Tuple3d at, double length, Color color, ShapeInfo info,
			String type) {
		Vector3d n = frame.getNormal();
		LineRenderer.drawLine(group, at.x, at.y, at.z, at.x + n.x * length, at.y + n.y * length, at.z + n.z * length, color,
				null, false, 0f, false, info, false, false, true, type);
	}

	private static Shape3D fill(List<Vec3f> outline, Color color) {
		// A fan from the first corner: n points give n - 2 triangles.
		int triangles = outline.size() - 2;
		// Sized for at least one triangle, so an outline under three points still builds, with
		// that triangle left unset.
		TriangleArray array = new TriangleArray(Math.max(triangles, 1) * 3, GeometryArray.COORDINATES);
		for (int i = 0; i < triangles; i++) {
			array.setCoordinate(i * 3, outline.get(0));
			array.setCoordinate(i * 3 + 1, outline.get(i + 1));
			array.setCoordinate(i * 3 + 2, outline.get(i + 2));
		}
		Appearance appearance = new Appearance();
		Color c = color != null ? color : Color.GRAY;
		// Color channels run 0 to 255 and Color3f runs 0 to 1: 255 becomes 1.0.
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(c.getRed() / 255f, c.getGreen() / 255f,
				c.getBlue() / 255f), ColoringAttributes.SHADE_FLAT));
		// No culling, so the fill shows from both sides.
		appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0f));
		return new Shape3D(array, appearance);
	}

	/** The points moved by the transform; null when there are no points or no transform. */
	public static List<Vec3f> transformPoints(List<? extends Tuple3d> points, Matrix4d transform) {
		if (points == null || transform == null) {
			return null;
		}
		List<Vec3f> result = new ArrayList<>(points.size());
		for (Tuple3d p : points) {
			// Each point is copied, so the input list is unchanged.
			Point3d q = new Point3d(p);
			transform.transform(q);
			result.add(new Vec3f(q));
		}
		return result;
	}

	/**
	 * Moves each point along the direction onto the plane through the centre with the normal, lifted by the offset; points
	 * on lines parallel to the plane stay. When the first two edges then differ from the lengths given, the points are
	 * scaled about their centre to match.
	 */
	public static void alignPoints(Vector3d normal, Tuple3d centre, Vector3d direction, List<Vec3f> points, double edge0,
			double edge1, double offset) {
		if (normal == null || centre == null || direction == null || points == null) {
			return;
		}
		// t solves n · (p + t d) = n · c + offset. With a unit normal, the offset is the distance
		// from the plane through the centre.
		double denominator = normal.dot(direction);
		for (Vec3f p : points) {
			// A direction parallel to the plane leaves every point where it is.
			if (Math.abs(denominator) < 1e-12) {
				continue;
			}
			double t = (normal.x * (centre.x - p.x) + normal.y * (centre.y - p.y) + normal.z * (centre.z - p.z) + offset)
					/ denominator;
			p.set(p.x + direction.x * t, p.y + direction.y * t, p.z + direction.z * t);
		}
		if (points.size() >= 3 && edge0 > 0 && edge1 > 0) {
			double e0 = points.get(0).distance(points.get(1));
			double e1 = points.get(1).distance(points.get(2));
			if (e0 > 1e-12 && e1 > 1e-12) {
				// The mean of the two edge ratios, so the edges are only both matched when they
				// share a ratio. Edges 2 and 4 with wanted lengths 1 and 1 give (0.5 + 0.25) / 2 =
				// 0.375.
				double scale = (edge0 / e0 + edge1 / e1) / 2;
				Point3d c = new Point3d();
				// The centroid of all points, not only the first three.
				for (Vec3f p : points) {
					c.add(p);
				}
				c.scale(1.0 / points.size());
				for (Vec3f p : points) {
					p.sub(c);
					p.scale(scale);
					p.add(c);
				}
			}
		}
	}

	/**
	 * Whether the picture (centred on the frame's origin, the unit per pixel) covers the face's picture area: the
	 * rectangle out to the corner given (mirrored about the local frame's origin), or the repeat area when one is given,
	 * must lie inside the picture.
	 */
	public static boolean fitImage(BufferedImage image, double unit, Frame frame, int resolution, Frame local,
			List<Vec3f> vertices, double width, double height, double offset, Vec2 corner, Vec2 repeat) {
		if (image == null || frame == null || local == null || unit <= 0 || corner == null) {
			return false;
		}
		// A repeat area, when given, replaces the corner.
		Vec2 extent = repeat != null ? repeat : corner;
		double cx = image.getWidth() / 2.0;
		double cy = image.getHeight() / 2.0;
		// The four corners in order: (-x, -y), (x, -y), (x, y), (-x, y).
		for (int i = 0; i < 4; i++) {
			double x = (i == 1 || i == 2) ? extent.x : -extent.x;
			double y = i >= 2 ? extent.y : -extent.y;
			Vec3 world = local.toWorld(x, y, offset);
			// Image rows grow downward, so y is subtracted. In a 200-pixel picture at 0.01 a unit,
			// 0.5 gives px = 100 + 50 = 150.
			double px = cx + frame.depthOf(world) / unit;
			double py = cy - frame.lateralY(world) / unit;
			// A corner exactly on the picture's edge still counts as inside.
			if (px < 0 || py < 0 || px > image.getWidth() || py > image.getHeight()) {
				return false;
			}
		}
		return true;
	}
}
