package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Point2f;

/** A section of a division: a named stretch of time with records, drawn as a bar. */
public class EditableNode extends EditableNodeItem {
	private String displayName = "";
	private Calendar start;
	private Calendar end;
	private final List<Object> entries = new ArrayList<>();
	private boolean active = true;
	private boolean overlapping;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Calendar getStart() {
		return start;
	}

	public void setStart(Calendar start) {
		this.start = start;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setEnd(Calendar end) {
		this.end = end;
	}

	public List<Object> getEntries() {
		return entries;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isOverlapping() {
		return overlapping;
	}

	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	/**
	 * Draws the part of this section that lies in the overlap span [from, to], left of the origin by the visible
	 * start; returns whether anything was drawn.
	 */
	public boolean paint(boolean ring, Point2f origin, Graphics2D g, Overlap overlap, DrawLocation location,
			Calendar visStart, ScrollState context, int total, Calendar from, Calendar to) {
		// Nothing is drawn without a span, a visible start, or a positive time scale in
		// milliseconds per pixel. The scale check also keeps the division below from using zero.
		if (from == null || to == null || visStart == null || context == null || context.timeScale <= 0) {
			return false;
		}
		// For example, a span starting 5000 ms after visStart at a time scale of 100 lands 50
		// pixels right of origin.x.
		double x0 = origin.x + (from.getTimeInMillis() - visStart.getTimeInMillis()) / context.timeScale;
		double x1 = origin.x + (to.getTimeInMillis() - visStart.getTimeInMillis()) / context.timeScale;
		// Skipped when the span ends left of x = 0 or has no positive width.
		if (x1 < 0 || x1 <= x0) {
			return false;
		}
		// The bar gets thinner as sections are added: 12 pixels for one, 4 for three, never below
		// 2. A total of zero or less counts as one.
		int height = Math.max(2, 12 / Math.max(1, total));
		g.setColor(ring ? Color.RED : Color.ORANGE);
		// At least one pixel wide, so a very short span still shows.
		g.fillRect((int) Math.round(x0), Math.round(origin.y), (int) Math.max(1, Math.round(x1 - x0)), height);
		return true;
	}
}
