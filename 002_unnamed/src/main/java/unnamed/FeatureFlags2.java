package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.net.URL;

import javax.swing.ImageIcon;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;

import geometry.Point2;
import geometry.Vec2;
import geometry.Vec3;

/** The overlay drawing of the views as the second part calls it, and its debug switch. */
public class FeatureFlags2 extends ItemNameFormatter {

	/**
	 * volatile, so a flag set on one thread is seen by the painting thread without a lock.
	 */
	private static volatile boolean primaryFlag;
	private static volatile boolean secondaryFlag;

	/** Switches of the drawing that are off unless the run sets them. */
	public static boolean isPrimaryFlag() {
		return primaryFlag;
	}

	public static void setPrimaryFlag(boolean on) {
		primaryFlag = on;
	}

	public static boolean isSecondaryFlag() {
		return secondaryFlag;
	}

	public static void setSecondaryFlag(boolean on) {
		secondaryFlag = on;
	}

	public static boolean isEnabled() {
		// Follows the debug setting of DebugFlags, apart from the two flags above.
		return DebugFlags.isDebug();
	}

	public static void drawEdge(Point3d from, Point3d to, double width, Color color, Canvas3D canvas, Graphics2D g) {
		drawLine(from, to, width, color, canvas, g);
	}

	public static void drawSegment(Graphics2D g, Point2d from, Point2d to, Color color, Stroke stroke, String label) {
		drawLine(g, from, to, color, stroke, label);
	}

	/** The width the text takes in the font. */
	public static float measureText(Graphics2D g, String text, Font font) {
		// Measured with the graphics as context, so its rendering hints can change the width.
		return (float) g.getFontMetrics(font).getStringBounds(text, g).getWidth();
	}

	public static ImageIcon scaleIcon(URL url, int size) {
		return scale(url, size);
	}

	/** A box of the timeline at the point; filled, or edged only. Whether the clicked point is on the box. */
	public static boolean drawBox(boolean output, Point2 clicked, Graphics2D g, Vec2 point, int width, int height,
			PaintStyle style, Color fill, Color edge, Stroke stroke, Stroke hoverStroke, Composite composite,
			Composite hoverComposite) {
		// The click is narrowed to float for the drawBox overload it calls; no click is passed on
		// as null.
		Point2f coord = clicked == null ? null : new Point2f((float) clicked.x, (float) clicked.y);
		boolean filled = style == PaintStyle.FILLED;
		// Only FILLED passes a fill colour; any other style passes null.
		return drawBox(output, coord, g, new Point2d(point), width, height, filled ? BOX_FILLED : BOX_FILLED_AND_EDGE,
				filled ? fill : null, edge, stroke, hoverStroke, composite, hoverComposite);
	}

	/** A line between the points, drawn with the stroke and composite. */
	public static void drawLine(Graphics2D g, Vec2 from, Vec2 to, Color color, Stroke stroke, Composite composite) {
		// Colour, stroke and composite are saved and put back, so the caller's graphics state is
		// the same afterwards.
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		Composite oldComposite = g.getComposite();
		if (composite != null) {
			g.setComposite(composite);
		}
		if (stroke != null) {
			g.setStroke(stroke);
		}
		g.setColor(color);
		g.draw(new Line2D.Double(from.x, from.y, to.x, to.y));
		g.setComposite(oldComposite);
		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}

	public static void drawText(Graphics2D g, String text, Vec2 at, Font font, boolean outlined, Color color,
			Color outlineColor, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		drawText(g, text, new Point2d(at), font, outlined, color, outlineColor, outlineWidth, outlineAlpha, transform);
	}

	/** A round mark of the size (in pixels) where the world point shows in the view; nothing when it is behind the eye. */
	public static void drawPoint(Vec3 point, int size, ShapeInfo info, Graphics2D g, Color fill, Color edge, boolean filled,
			boolean edged, Composite composite) {
		if (point == null || info == null || g == null) {
			return;
		}
		// A null projection draws nothing.
		java.awt.geom.Point2D.Double at = ScreenMath.project(info, point.x, point.y, point.z);
		if (at == null) {
			return;
		}
		// Centred on the projected point: size 8 at (100, 50) spans x 96 to 104 and y 46 to 54.
		java.awt.geom.Ellipse2D.Double mark = new java.awt.geom.Ellipse2D.Double(at.x - size / 2.0, at.y - size / 2.0, size, size);
		Composite oldComposite = g.getComposite();
		Color oldColor = g.getColor();
		if (composite != null) {
			g.setComposite(composite);
		}
		if (filled && fill != null) {
			g.setColor(fill);
			g.fill(mark);
		}
		// The composite is put back before the edge, so only the fill is blended; the edge uses
		// the caller's composite.
		g.setComposite(oldComposite);
		if (edged && edge != null) {
			g.setColor(edge);
			g.draw(mark);
		}
		g.setColor(oldColor);
	}

	/**
	 * A cross where the world point shows in the view, labelled with the text given, else with the point's coordinates in
	 * the length unit of the system.
	 */
	public static void drawMarker(Vec3 point, String label, UnitSystem units, Color color, ShapeInfo info, Graphics2D g) {
		if (point == null || info == null || g == null) {
			return;
		}
		java.awt.geom.Point2D.Double at = ScreenMath.project(info, point.x, point.y, point.z);
		if (at == null) {
			return;
		}
		// Coordinates are divided by units.metres(): if it returns 0.001, 1.5 prints as 1500.000.
		// No units prints them unchanged.
		double scale = units != null ? 1.0 / units.metres() : 1.0;
		String text = label != null ? label
				: String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", point.x * scale, point.y * scale, point.z * scale);
		Color oldColor = g.getColor();
		g.setColor(color != null ? color : Color.WHITE);
		// A cross 12 pixels wide, with the text 8 pixels right of and above its centre.
		g.draw(new Line2D.Double(at.x - 6, at.y, at.x + 6, at.y));
		g.draw(new Line2D.Double(at.x, at.y - 6, at.x, at.y + 6));
		g.drawString(text, (float) at.x + 8, (float) at.y - 8);
		g.setColor(oldColor);
	}

	/**
	 * A handle of the given size in pixels where the world point shows in the view: a square, or a ring for
	 * {@link MarkerStyle#SELECTED}, filled and outlined as asked.
	 */
	public static void drawMarker(Vec3 point, int size, ShapeInfo info, Graphics2D g, Color fill, Color outline,
			boolean filled, boolean outlined, MarkerStyle style) {
		if (point == null || info == null || g == null) {
			return;
		}
		java.awt.geom.Point2D.Double at = ScreenMath.project(info, point.x, point.y, point.z);
		if (at == null) {
			return;
		}
		// Only SELECTED gives a ring; every other style, null included, gives a square.
		java.awt.geom.RectangularShape shape = style == MarkerStyle.SELECTED
				? new java.awt.geom.Ellipse2D.Double(at.x - size / 2.0, at.y - size / 2.0, size, size)
				: new java.awt.geom.Rectangle2D.Double(at.x - size / 2.0, at.y - size / 2.0, size, size);
		Color oldColor = g.getColor();
		if (filled && fill != null) {
			g.setColor(fill);
			g.fill(shape);
		}
		if (outlined && outline != null) {
			g.setColor(outline);
			g.draw(shape);
		}
		g.setColor(oldColor);
	}

	/**
	 * The segment between the world points where they show in the view (a dot at the first without a second): in the
	 * colour, edged with the outline colour.
	 */
	public static void drawLine(Vec3 from, Vec3 to, Color outline, Color color, ShapeInfo info, Graphics2D g) {
		if (from == null || info == null || g == null) {
			return;
		}
		java.awt.geom.Point2D.Double a = ScreenMath.project(info, from.x, from.y, from.z);
		if (a == null) {
			return;
		}
		// A missing second point, or one that does not project, leaves a dot at the first.
		java.awt.geom.Point2D.Double b = to != null ? ScreenMath.project(info, to.x, to.y, to.z) : null;
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		if (b == null) {
			java.awt.geom.Ellipse2D.Double dot = new java.awt.geom.Ellipse2D.Double(a.x - 3, a.y - 3, 6, 6);
			g.setColor(color != null ? color : Color.WHITE);
			g.fill(dot);
			if (outline != null) {
				g.setColor(outline);
				g.draw(dot);
			}
		}
		else {
			if (outline != null) {
				g.setColor(outline);
				// The 3-pixel outline lies under the 1-pixel line, so it shows 1 pixel on each
				// side.
				g.setStroke(new java.awt.BasicStroke(3f));
				g.draw(new Line2D.Double(a, b));
			}
			g.setColor(color != null ? color : Color.WHITE);
			g.setStroke(new java.awt.BasicStroke(1f));
			g.draw(new Line2D.Double(a, b));
		}
		// The caller's stroke and colour are put back; the composite is never changed here.
		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}
}
