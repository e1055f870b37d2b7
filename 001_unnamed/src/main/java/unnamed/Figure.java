package unnamed;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** A shape drawn over an image, given by points in image coordinates. */
public abstract class Figure {

	/** How close (in image pixels) the cursor must come to a point to hover the figure. */
	public static final double HOVER_DISTANCE = 6.0;

	/**
	 * Points are in image coordinates. getPoints returns this same list, so changes to it change
	 * the figure.
	 */
	protected final List<Point2D> points = new ArrayList<>();
	protected Point2D cursor;
	protected boolean selected;

	public abstract void draw(Graphics g, AffineTransform transform, boolean highlighted);

	/** A copy of the figure as it is now. */
	public abstract Figure snapshot();

	public boolean isHovered() {
		// With no known cursor, nothing is hovered, which is how refresh clears the hover.
		if (cursor == null)
			return false;
		// Hovered when any point is within the distance, edge included. A point at (10,10) with
		// the cursor at (14,13) is 5 away, so it is hovered.
		for (Point2D p : points)
			if (p.distance(cursor) <= HOVER_DISTANCE)
				return true;
		return false;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isSelected() {
		return selected;
	}

	public void select() {
		// This class only ever sets the flag; nothing here clears it.
		selected = true;
	}

	/** Forgets the cursor, so the figure is redrawn without hover until the cursor moves again. */
	public void refresh() {
		cursor = null;
	}

	public List<Point2D> getPoints() {
		return points;
	}
}
