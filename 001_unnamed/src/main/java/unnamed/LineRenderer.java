package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.OrientedShape3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Text2D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** Draws lines and polylines into a scene group, each as a shape of its colour with an optional label. */
public final class LineRenderer {
	/**
	 * Highlighted lines are drawn at twice their width: 1.5 becomes 3.
	 */
	private static final float HIGHLIGHT_FACTOR = 2f;
	/**
	 * Label font size in points.
	 */
	private static final int LABEL_SIZE = 12;

	private LineRenderer() {
	}

	/**
	 * Adds the line from (x1,y1,z1) to (x2,y2,z2) to the group. A width of 0 keeps the default width; a dashed or
	 * segmented line is drawn in dashes, else in the named pattern ("dash", "dot", "dash-dot"), else solid.
	 */
	public static Shape3D drawLine(Group scene, double x1, double y1, double z1, double x2, double y2, double z2,
			Color color, String label, boolean dashed, float width, boolean pickable, ShapeInfo canvas,
			boolean label3D, boolean segmented, boolean highlighted, String pattern) {
		// Only coordinates are stored; the colour comes from the appearance, not from the
		// vertices.
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, new Point3d(x1, y1, z1));
		line.setCoordinate(1, new Point3d(x2, y2, z2));
		// Segmented lines are drawn dashed like dashed ones, and a dashed line ignores the named
		// pattern.
		Shape3D shape = addShape(scene, line, color, label, dashed || segmented, width, pickable, highlighted, pattern);
		if (label3D) {
			// The label sits at the midpoint of the line; it also names the shape whether or not
			// it is drawn.
			addLabel(scene, label, color, new Point3d((x1 + x2) / 2, (y1 + y2) / 2, (z1 + z2) / 2));
		}
		return shape;
	}

	/** Adds the polyline through the points to the group, closed back to the first point when asked. */
	public static Shape3D drawPolyline(Group scene, List<? extends Point3d> points, Color color, String label, boolean closed,
			boolean pickable, ShapeInfo canvas, boolean label3D, boolean segmented, boolean highlighted,
			String pattern) {
		// Fewer than two points make no line: nothing is added and null is returned.
		if (points == null || points.size() < 2) {
			return null;
		}
		// Closing repeats the first point at the end: 4 points closed give a strip of 5 vertices.
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] {count});
		for (int i = 0; i < points.size(); i++) {
			strip.setCoordinate(i, points.get(i));
		}
		if (closed) {
			strip.setCoordinate(count - 1, points.get(0));
		}
		// Polylines always take the default width; the named pattern applies only when not
		// segmented.
		Shape3D shape = addShape(scene, strip, color, label, segmented, 0f, pickable, highlighted, pattern);
		if (label3D) {
			// The label goes at the middle point by index: for 5 points, points.get(2).
			addLabel(scene, label, color, points.get(points.size() / 2));
		}
		return shape;
	}

	/** Adds the outline through the points (closed back to the first when asked); marked or tagged lines are drawn wider. */
	public static Shape3D drawLines(Group scene, List<? extends Tuple3f> points, Color color, String label, boolean closed,
			boolean dashed, float width, boolean pickable, RenderContext context, boolean marked, boolean tagged,
			boolean highlighted, String pattern) {
		if (points == null || points.size() < 2) {
			return null;
		}
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] {count});
		for (int i = 0; i < points.size(); i++) {
			// Points are copied into new float points, so later changes to the list do not move
			// the line.
			strip.setCoordinate(i, new Point3f(points.get(i)));
		}
		if (closed) {
			strip.setCoordinate(count - 1, new Point3f(points.get(0)));
		}
		// Marked and tagged lines get the same doubled width as highlighted ones.
		return addShape(scene, strip, color, label, dashed, width, pickable, highlighted || marked || tagged, pattern);
	}

	private static Shape3D addShape(Group scene, GeometryArray geometry, Color color, String label, boolean dashed,
			float width, boolean pickable, boolean highlighted, String pattern) {
		Shape3D shape = new Shape3D(geometry, createAppearance(color, dashed, width, highlighted, pattern));
		shape.setPickable(pickable);
		if (label != null) {
			shape.setName(label);
		}
		// With no scene the shape is only built and returned, for the caller to place.
		if (scene != null) {
			scene.addChild(shape);
		}
		return shape;
	}

	private static Appearance createAppearance(Color color, boolean dashed, float width, boolean highlighted,
			String pattern) {
		Appearance appearance = new Appearance();
		Color c = color != null ? color : Color.WHITE;
		// AWT channels run 0 to 255, Java 3D colours 0 to 1: red 255 gives 1.0; alpha is dropped.
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(c.getRed() / 255f, c.getGreen() / 255f,
				c.getBlue() / 255f), ColoringAttributes.SHADE_FLAT));
		// A width of 0 or less falls back to 1, which a highlight makes 2.
		float w = width > 0 ? width : 1f;
		if (highlighted) {
			w *= HIGHLIGHT_FACTOR;
		}
		// The final true turns on antialiasing for the line.
		LineAttributes attributes = new LineAttributes(w, dashed ? LineAttributes.PATTERN_DASH : patternOf(pattern), true);
		appearance.setLineAttributes(attributes);
		return appearance;
	}

	private static int patternOf(String pattern) {
		if (pattern == null) {
			return LineAttributes.PATTERN_SOLID;
		}
		// Spaces around the name are ignored and case is folded in the root locale; unknown names
		// draw solid.
		switch (pattern.trim().toLowerCase(java.util.Locale.ROOT)) {
		case "dash":
			return LineAttributes.PATTERN_DASH;
		case "dot":
			return LineAttributes.PATTERN_DOT;
		case "dash-dot":
		case "dashdot":
			return LineAttributes.PATTERN_DASH_DOT;
		default:
			return LineAttributes.PATTERN_SOLID;
		}
	}

	private static void addLabel(Group scene, String label, Color color, Point3d at) {
		// A label needs a scene and a non-empty text; otherwise nothing is added.
		if (scene == null || label == null || label.isEmpty()) {
			return;
		}
		Color c = color != null ? color : Color.WHITE;
		Text2D text = new Text2D(label, new Color3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f),
				Font.SANS_SERIF, LABEL_SIZE, Font.PLAIN);
		// The text turns about its own origin to face the viewer; the transform group moves it to
		// the point.
		OrientedShape3D facing = new OrientedShape3D(text.getGeometry(), text.getAppearance(),
				OrientedShape3D.ROTATE_ABOUT_POINT, new Point3f());
		Transform3D t = new Transform3D();
		t.setTranslation(new Vector3d(at));
		TransformGroup group = new TransformGroup(t);
		group.addChild(facing);
		scene.addChild(group);
	}

	/**
	 * The line through the points (closed back to the first when asked) in the colour and width; a solid stroke keeps
	 * its width at any distance. Null for fewer than two points.
	 */
	public static Shape3D createStroke(List<? extends Tuple3f> points, boolean closed, boolean solid, float offset,
			Color3f color, float width, int pattern) {
		if (points == null || points.size() < 2) {
			return null;
		}
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] {count});
		for (int i = 0; i < points.size(); i++) {
			Point3f p = new Point3f(points.get(i));
			// Every vertex, the closing one too, is shifted by the offset along z only.
			p.z += offset;
			strip.setCoordinate(i, p);
		}
		if (closed) {
			Point3f p = new Point3f(points.get(0));
			p.z += offset;
			strip.setCoordinate(count - 1, p);
		}
		Appearance appearance = new Appearance();
		Color3f c = color != null ? color : new Color3f(1f, 1f, 1f);
		appearance.setColoringAttributes(new ColoringAttributes(c, ColoringAttributes.SHADE_FLAT));
		// The third argument, solid, is the antialiasing flag of LineAttributes.
		appearance.setLineAttributes(new LineAttributes(width > 0 ? width : 1f, pattern, solid));
		// The shape joins no group; the caller places it.
		return new Shape3D(strip, appearance);
	}

	/** Adds the outline through the points to the group, drawn wider while selected or hovered, in the named pattern. */
	public static Shape3D addStroke(Group scene, List<? extends Tuple3f> points, Color color, String pattern,
			boolean closed, boolean pickable, int width, boolean dashed, RenderContext context, boolean selected,
			boolean hovered, boolean marked, String label) {
		// Tagged is always false here; selected or hovered both count as highlighted, and the int
		// width is widened to float.
		return drawLines(scene, points, color, label, closed, dashed, width, pickable, context, marked, false,
				selected || hovered, pattern);
	}

	/** The properties listed in a line of text ("key=value" pairs), null for no text. */
	public static PropertyMap lookup(String properties)
	{
		return properties == null ? null : PropertyMap.parse(properties);
	}

	/**
	 * The ratio by which a handle dragged from {@code last} (about {@code origin}) to the pixel (x, y) changed its
	 * distance to the origin; 0 when it cannot be told.
	 */
	public static double measure(int x, int y, int canvasX, int canvasY, RenderContext context, Point3d last,
			Point3d origin, Group2 group)
	{
		// No context or a missing point gives 0 rather than a ratio.
		if (context == null || last == null || origin == null)
		{
			return 0.0;
		}
		double before = origin.distance(last);
		// A handle on the origin has no distance to scale from; returning 0 avoids dividing by
		// zero.
		if (before == 0)
		{
			return 0.0;
		}
		Point3d near = new Point3d(), far = new Point3d();
		Vector3d dir = new Vector3d(), dir2 = new Vector3d();
		context.getView(group).computeRay(x, y, 0, 0, group, near, far, dir, dir2);
		Vector3d axis = new Vector3d();
		axis.sub(last, origin);
		// The ray is projected onto the line from origin through last: last 2 away and the
		// projection 3 away give 1.5; the ratio is never negative, even past the origin.
		Point3d onAxis = DistanceCalculator.closestOnAxis(origin, axis, near, dir);
		return onAxis.distance(origin) / before;
	}
}
