package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/** Something that paints over a view: it tells which views it paints into and paints into them. */
public interface Painter {

	/**
	 * Paints this painter's marks into the view with the given graphics.
	 */
	boolean paint(Graphics2D g, Renderer renderer, DebugFlags view);

	/** Whether the painter paints into the view; all views unless it says otherwise. */
	default boolean accepts(DebugFlags view) {
		return true;
	}

	/**
	 * By default a painter shows in exactly the views it accepts.
	 */
	default boolean isShown(DebugFlags view) {
		return accepts(view);
	}

	/** The pixel of the view's canvas a world point falls on, or null when the context has no canvas. */
	static Point2D toScreen(Point3d point, RenderContext context) {
		// A null context counts as having no canvas, so callers need not check it.
		Canvas3D canvas = context != null ? context.getCanvas() : null;
		// A canvas needs a view before it can map world points to its image plate, so without one
		// the point is not projected.
		if (point == null || canvas == null || canvas.getView() == null) {
			return null;
		}
		Transform3D toPlate = new Transform3D();
		canvas.getVworldToImagePlate(toPlate);
		// The point is copied because the transform works in place and would move the caller's
		// point.
		Point3d onPlate = new Point3d(point);
		toPlate.transform(onPlate);
		Point2d pixel = new Point2d();
		canvas.getPixelLocationFromImagePlate(onPlate, pixel);
		return new Point2D.Double(pixel.x, pixel.y);
	}

	/** Draws a round handle of the given size at a world point: filled, outlined or both. */
	static void drawHandle(Point3d point, int size, RenderContext context, Graphics2D g, Color fill, Color outline,
			boolean filled, boolean outlined, Composite composite) {
		// A point that does not project (no canvas, no view) draws nothing.
		Point2D p = toScreen(point, context);
		if (p == null) {
			return;
		}
		Composite old = g.getComposite();
		if (composite != null) {
			g.setComposite(composite);
		}
		// The circle's box is centred on the pixel: size 10 at (100, 50) spans 95..105 across and
		// 45..55 down.
		Ellipse2D shape = new Ellipse2D.Double(p.getX() - size / 2.0, p.getY() - size / 2.0, size, size);
		if (filled && fill != null) {
			g.setColor(fill);
			g.fill(shape);
		}
		if (outlined && outline != null) {
			g.setColor(outline);
			g.draw(shape);
		}
		// Only the composite is put back; the colour stays at the last one set here.
		g.setComposite(old);
	}

	/** Draws the segment between two world points (at least a pixel wide); without an end point, a dot at the start. */
	static void drawSegment(Point3d from, Point3d to, double width, Color color, RenderContext context, Graphics2D g) {
		Point2D a = toScreen(from, context);
		if (a == null) {
			return;
		}
		// If there is no end, or the end does not project, the segment has zero length at the
		// start point.
		Point2D b = to != null ? toScreen(to, context) : null;
		if (b == null) {
			b = a;
		}
		Stroke old = g.getStroke();
		// Widths below 1, including zero and negative ones, are drawn 1 pixel wide.
		g.setStroke(new BasicStroke((float) Math.max(1.0, width)));
		g.setColor(color);
		g.draw(new Line2D.Double(a, b));
		// Only the stroke is put back; the colour stays as set here.
		g.setStroke(old);
	}
}
