package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.ImageIcon;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

/** Draws the 2D overlay of a 3D view: points and lines of the scene where they show on the canvas, icons, text. */
public class ItemNameFormatter {

	/** The pixel on the canvas where the point of the scene shows. */
	protected static Point2d toPixel(Point3d point, Canvas3D canvas) {
		// World coordinates go to the image plate first, and only plate points map to pixels, so
		// these two steps must stay in this order.
		Transform3D toPlate = new Transform3D();
		canvas.getVworldToImagePlate(toPlate);
		Point3d onPlate = new Point3d(point);
		toPlate.transform(onPlate);
		Point2d pixel = new Point2d();
		canvas.getPixelLocationFromImagePlate(onPlate, pixel);
		return pixel;
	}

	/** A line between two points of the scene, at least one pixel wide. */
	public static void drawLine(Point3d from, Point3d to, double width, Color color, Canvas3D canvas, Graphics2D g) {
		Point2d a = toPixel(from, canvas);
		Point2d b = toPixel(to, canvas);
		// Widths below one pixel are raised to one, so a width of 0.3 draws a 1-pixel line.
		drawLine(g, a, b, color, new BasicStroke((float) Math.max(1.0, width)), null);
	}

	public static void drawLine(Point3d from, Point3d to, double width, Color color, RenderContext context, Graphics2D g) {
		drawLine(from, to, width, color, context.getCanvas(), g);
	}

	public static void drawSegment(Point3d from, Point3d to, double width, Color color, RenderContext context, Graphics2D g) {
		drawLine(from, to, width, color, context.getCanvas(), g);
	}

	public static void drawLine(Graphics2D g, Point2d from, Point2d to, Color color, Stroke stroke, String label) {
		ImageLoader.drawLine(g, from, to, color, stroke, label);
	}

	/** A dot of {@code size} pixels at the point of the scene: filled and/or outlined, drawn with the composite. */
	public static void drawPoint(Point3d point, int size, RenderContext context, Graphics2D g, Color fill, Color outline,
			boolean filled, boolean outlined, Composite composite) {
		Point2d p = toPixel(point, context.getCanvas());
		// The dot is centred on the pixel: size 6 puts its corner 3 pixels up and to the left.
		Ellipse2D dot = new Ellipse2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size);
		Composite oldComposite = g.getComposite();
		Color oldColor = g.getColor();
		if (composite != null) {
			g.setComposite(composite);
		}
		// The fill goes first so the outline stays on top of it.
		if (filled && fill != null) {
			g.setColor(fill);
			g.fill(dot);
		}
		if (outlined && outline != null) {
			g.setColor(outline);
			g.draw(dot);
		}
		// Composite and colour are put back so later drawing on the same Graphics is not affected.
		g.setComposite(oldComposite);
		g.setColor(oldColor);
	}

	/** The height the text takes in the font. */
	/** The current marker as text, null when none is set. */
	public static String getValue() {
		Marker current = Marker.current();
		return current == null ? null : current.toString();
	}

	/** The name of the current marker, null when none is set. */
	public static String getDefaultName() {
		return getValue();
	}

	/** The point as "x, y, z", followed by the unit when there is one. */
	public static String format(Point3f point, String unit, Scene2 scene) {
		return formatPoint(new Point3d(point), unit, scene);
	}

	public static String formatPoint(Point3d point, String unit, Scene2 scene) {
		String text = Checks.formatFloat((float) point.x) + ", " + Checks.formatFloat((float) point.y) + ", "
				+ Checks.formatFloat((float) point.z);
		return unit == null || unit.isEmpty() ? text : text + " " + unit;
	}

	public static int textHeight(Graphics2D g, String text, Font font) {
		// The height is rounded up, so 14.2 gives 15.
		return (int) Math.ceil(g.getFontMetrics(font).getStringBounds(text, g).getHeight());
	}

	/** The image at the address as a square icon of {@code size} pixels, or null when there is none. */
	public static ImageIcon scale(URL url, int size) {
		if (url == null) {
			return null;
		}
		ImageIcon icon = new ImageIcon(url);
		// A width of zero or less means the image did not load.
		if (icon.getIconWidth() <= 0) {
			return null;
		}
		// The image is scaled to a square of size by size, so a non-square image is stretched.
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	public static ImageIcon loadIcon(URL url, int size) {
		return scale(url, size);
	}

	/** Box modes: filled only, or filled and edged. */
	public static final int BOX_FILLED = 0;
	public static final int BOX_FILLED_AND_EDGE = 1;

	/**
	 * A box of the schedule view at the point; on screen (not output) the box under the mouse at {@code coord} is drawn
	 * with the hover stroke and composite. Whether the mouse is on the box.
	 */
	public static boolean drawBox(boolean output, Point2f coord, Graphics2D g, Point2d point, int width, int height,
			int mode, Color fill, Color edge, Stroke stroke, Stroke hoverStroke, Composite composite,
			Composite hoverComposite) {
		Rectangle2D box = new Rectangle2D.Double(point.x, point.y, width, height);
		// Output drawing never hovers, and a null mouse point means no hover.
		boolean hovered = !output && coord != null && box.contains(coord.x, coord.y);
		Composite oldComposite = g.getComposite();
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		Composite c = hovered && hoverComposite != null ? hoverComposite : composite;
		if (c != null) {
			g.setComposite(c);
		}
		if (fill != null) {
			g.setColor(fill);
			g.fill(box);
		}
		Stroke s = hovered && hoverStroke != null ? hoverStroke : stroke;
		// A hovered box gets an edge even in BOX_FILLED mode.
		if (edge != null && (mode == BOX_FILLED_AND_EDGE || hovered)) {
			if (s != null) {
				g.setStroke(s);
			}
			g.setColor(edge);
			g.draw(box);
		}
		// Stroke, colour and composite go back to what they were before the call.
		g.setStroke(oldStroke);
		g.setColor(oldColor);
		g.setComposite(oldComposite);
		return hovered;
	}

	/** Text with its baseline starting at the point, drawn under the transform; outlined text gets a see-through halo. */
	public static void drawText(Graphics2D g, String text, Point2d at, Font font, boolean outlined, Color color,
			Color outlineColor, float outlineWidth, float outlineAlpha, AffineTransform transform) {
		AffineTransform oldTransform = g.getTransform();
		Composite oldComposite = g.getComposite();
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		Font oldFont = g.getFont();
		if (transform != null) {
			// This composes with the current transform; the old one is set back at the end.
			g.transform(transform);
		}
		g.setFont(font);
		if (outlined && outlineColor != null) {
			Shape outline = font.createGlyphVector(g.getFontRenderContext(), text)
					.getOutline((float) at.x, (float) at.y);
			// outlineAlpha must lie between 0 and 1, or AlphaComposite throws.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outlineAlpha));
			g.setStroke(new BasicStroke(outlineWidth));
			g.setColor(outlineColor);
			// The halo is drawn before the text so the glyphs sit on top of it.
			g.draw(outline);
			// The text itself is drawn with the caller's composite, not with the halo's alpha.
			g.setComposite(oldComposite);
		}
		g.setColor(color);
		g.drawString(text, (float) at.x, (float) at.y);
		g.setFont(oldFont);
		g.setStroke(oldStroke);
		g.setColor(oldColor);
		g.setComposite(oldComposite);
		g.setTransform(oldTransform);
	}

	/** A ring with a cross at the point of the scene, with the label beside it when one is given. */
	public static void drawMarker(Point3d point, String label, Scene2 scene, Color color, RenderContext context,
			Graphics2D g) {
		// Nothing is drawn without a point, or without a canvas to place it on.
		if (point == null || context == null || context.getCanvas() == null) {
			return;
		}
		Point2d p = toPixel(point, context.getCanvas());
		Color oldColor = g.getColor();
		g.setColor(color != null ? color : Color.WHITE);
		// The ring is 12 pixels across; the cross arms reach 9 pixels, 3 beyond the ring.
		g.draw(new Ellipse2D.Double(p.x - 6, p.y - 6, 12, 12));
		g.draw(new Line2D.Double(p.x - 9, p.y, p.x + 9, p.y));
		g.draw(new Line2D.Double(p.x, p.y - 9, p.x, p.y + 9));
		if (label != null) {
			g.drawString(label, (float) p.x + 10, (float) p.y - 10);
		}
		g.setColor(oldColor);
	}

	/** The text at the top left corner of the canvas in the font size, as a box filled and/or edged in the colours. */
	public static void drawLabel(String text, int size, RenderContext context, Graphics2D g, Color fill, Color edge,
			boolean filled, boolean edged, Composite composite) {
		// Empty or null text draws nothing.
		if (text == null || text.isEmpty() || g == null) {
			return;
		}
		Composite oldComposite = g.getComposite();
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setFont(oldFont.deriveFont((float) size));
		int width = g.getFontMetrics().stringWidth(text);
		int height = g.getFontMetrics().getHeight();
		// The box sits 4 pixels from the corner, with 4 pixels of padding beside the text and 2
		// above and below it.
		Rectangle2D box = new Rectangle2D.Double(4, 4, width + 8, height + 4);
		if (composite != null) {
			g.setComposite(composite);
		}
		if (filled && fill != null) {
			g.setColor(fill);
			g.fill(box);
		}
		if (edged && edge != null) {
			g.setColor(edge);
			g.draw(box);
		}
		g.setComposite(oldComposite);
		// The text takes the edge colour, or black without one, and the caller's composite.
		g.setColor(edge != null ? edge : Color.BLACK);
		// The baseline is at 4 + ascent + 2: the ascent below a point 2 pixels under the box top.
		g.drawString(text, 8, 4 + g.getFontMetrics().getAscent() + 2);
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	public static void drawMarker(Point3f point, String label, Scene2 scene, Color color, RenderContext context,
			Graphics2D g) {
		drawMarker(point != null ? new Point3d(point) : null, label, scene, color, context, g);
	}

	/**
	 * The text at (x, y) moved by the offsets, in the colour and font size (of the font the attributes give),
	 * outlined in the outline colour when asked, centred on the point when asked, antialiased when asked.
	 */
	public static void drawText(double x, double y, String text, boolean outlined, boolean centred,
			Color outlineColor, Color color, int offsetX, int offsetY, int size,
			java.util.Map<? extends java.text.AttributedCharacterIterator.Attribute, ?> attributes, Graphics2D g,
			boolean antialiased) {
		if (text == null || g == null) {
			return;
		}
		// The size always replaces the size of the attributes' font or of the current font.
		Font font = (attributes != null ? new Font(attributes) : g.getFont()).deriveFont((float) size);
		Object oldHint = g.getRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING);
		if (antialiased) {
			g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
					java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		double px = x + offsetX;
		double py = y + offsetY;
		if (centred) {
			java.awt.FontMetrics metrics = g.getFontMetrics(font);
			// A width of 40 moves the start 20 pixels left; ascent 12 and descent 3 move the
			// baseline 4.5 down, so the glyph body centres on the point.
			px -= metrics.stringWidth(text) / 2.0;
			py += (metrics.getAscent() - metrics.getDescent()) / 2.0;
		}
		drawText(g, text, new Point2d(px, py), font, outlined, color, outlineColor, 2f, 1f, null);
		if (oldHint != null) {
			g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
		}
	}

	/** A line between two points of the scene in the stroke, with a dot at its end when {@code showMarker}. */
	public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean dotText,
			boolean filled, double skew, boolean showArc, boolean showMarker, Color textColor, Color markerColor,
			String label, Stroke stroke, Font font, Composite composite, RenderContext context, Graphics2D g) {
		if (context == null || context.getCanvas() == null || g == null) {
			return;
		}
		Point2d a = toPixel(new Point3d(x1, y1, z1), context.getCanvas());
		Point2d b = toPixel(new Point3d(x2, y2, z2), context.getCanvas());
		Composite oldComposite = g.getComposite();
		if (composite != null) {
			g.setComposite(composite);
		}
		// A missing colour falls back to white, and a missing stroke to a 1-pixel stroke.
		drawLine(g, a, b, textColor != null ? textColor : Color.WHITE, stroke != null ? stroke : new BasicStroke(1f),
				label);
		if (showMarker) {
			Color oldColor = g.getColor();
			g.setColor(markerColor != null ? markerColor : Color.WHITE);
			// A 6-pixel dot at the far end, the "to" point.
			Ellipse2D dot = new Ellipse2D.Double(b.x - 3, b.y - 3, 6, 6);
			if (filled) {
				g.fill(dot);
			} else {
				g.draw(dot);
			}
			g.setColor(oldColor);
		}
		g.setComposite(oldComposite);
	}

	/** A circle of the diameter about the pixel, with an arc of the angle (radians) over it. */
	public static void drawCircle(java.awt.geom.Point2D center, double diameter, double angle, Color color,
			RenderContext context, Graphics2D g) {
		if (center == null || g == null) {
			return;
		}
		Color oldColor = g.getColor();
		g.setColor(color != null ? color : Color.WHITE);
		double r = diameter / 2;
		g.draw(new Ellipse2D.Double(center.getX() - r, center.getY() - r, diameter, diameter));
		// The pie starts at 12 o'clock, and the negative extent sweeps clockwise: an angle of π/2
		// fills the top-right quarter.
		g.fill(new java.awt.geom.Arc2D.Double(center.getX() - r, center.getY() - r, diameter, diameter, 90,
				-Math.toDegrees(angle), java.awt.geom.Arc2D.PIE));
		g.setColor(oldColor);
	}

	/** The text beside the point of the scene, shifted by (dx, dy) pixels, in a box when {@code boxed}. */
	public static void drawLabel(Point3d point, String text, boolean boxed, boolean outlined, Color fill, Color edge,
			int dx, int dy, int padding, Font font, RenderContext context, Graphics2D g, boolean visible) {
		if (!visible || point == null || text == null || context == null || context.getCanvas() == null || g == null) {
			return;
		}
		Point2d p = toPixel(point, context.getCanvas());
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		if (font != null) {
			g.setFont(font);
		}
		int width = g.getFontMetrics().stringWidth(text);
		int height = g.getFontMetrics().getHeight();
		// The text starts padding pixels right of and above the shifted point.
		double x = p.x + dx + padding;
		double y = p.y + dy - padding;
		if (boxed) {
			// The box reaches padding pixels beyond the text on each side: with padding 4 and
			// height 16 it spans from 16 above the baseline to 4 below it.
			Rectangle2D box = new Rectangle2D.Double(x - padding, y - height, width + 2 * padding, height + padding);
			// Without a fill, the box is half-transparent black.
			g.setColor(fill != null ? fill : new Color(0, 0, 0, 128));
			g.fill(box);
			if (edge != null) {
				g.setColor(edge);
				g.draw(box);
			}
		}
		// The label is always white, with a black halo at half alpha.
		drawText(g, text, new Point2d(x, y), g.getFont(), outlined, Color.WHITE, Color.BLACK, 2f, 0.5f, null);
		g.setFont(oldFont);
		g.setColor(oldColor);
	}
}
