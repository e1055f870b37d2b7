package unnamed;

import java.awt.Rectangle;

/** The place of a row of the schedule view: its bounds and the size of the icon drawn in it. */
public class LayoutRect extends Rectangle {
	private static final long serialVersionUID = 1L;

	public int iconSize;

	/**
	 * Starts as an empty rectangle at the origin with iconSize 0.
	 */
	public LayoutRect() {
	}

	public LayoutRect(Rectangle bounds, int iconSize) {
		super(bounds);
		this.iconSize = iconSize;
	}
}
