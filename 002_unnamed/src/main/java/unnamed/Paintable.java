package unnamed;

import java.awt.Graphics2D;
import java.util.Calendar;

import geometry.Point2;

/** A timeline node that draws itself and tells whether the clicked point hit it. */
public interface Paintable {
	/**
	 * The clicked point is tested while drawing, so one pass both paints and picks.
	 */
	boolean draw(boolean redraw, Point2 clickedPoint, Graphics2D g, Calendar calendar, Options options, Context2 hits, int canvasWidth);

	boolean drawSelection(boolean redraw, Point2 clickedPoint, Graphics2D g, Calendar calendar, Options options, Context2 hits, int canvasWidth);
}
