/*
 * Builds a figure from clicked points, drawing it as a joined line with a dot at each point plus a
 * live segment to the cursor while selected; snapshot copies it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/** A poly-line that follows the cursor: each click adds a point. */
public class DraggableFigure extends Figure {

	public void trackCursor(Point2D p) {
		// The point is copied, so later changes to the caller's object do not move the cursor.
		cursor = p == null ? null : new Point2D.Double(p.getX(), p.getY());
	}

	public void addPoint(Point2D p) {
		points.add(new Point2D.Double(p.getX(), p.getY()));
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean highlighted) {
		g.setColor(highlighted ? Color.YELLOW : Color.RED);
		Point2D previous = null;
		for (Point2D p : points) {
			Point2D q = transform.transform(p, null);
			if (previous != null)
				g.drawLine((int) previous.getX(), (int) previous.getY(), (int) q.getX(), (int) q.getY());
			g.fillOval((int) q.getX() - 2, (int) q.getY() - 2, 5, 5);
			previous = q;
		}
		// The segment to the cursor needs at least one point, a tracked cursor and the selected
		// flag.
		if (previous != null && cursor != null && selected) {
			Point2D c = transform.transform(cursor, null);
			g.drawLine((int) previous.getX(), (int) previous.getY(), (int) c.getX(), (int) c.getY());
		}
	}

	@Override
	public Figure snapshot() {
		// The copy keeps points and selection but not the cursor, so it draws no cursor segment.
		DraggableFigure copy = new DraggableFigure();
		for (Point2D p : points)
			copy.addPoint(p);
		copy.selected = selected;
		return copy;
	}
}
