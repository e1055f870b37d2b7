package unnamed;

import ui.ToolItem;

/** A press or release on an item of a tool bar drawn over a view. */
public class ToolEvent {
	private final ToolItem source;
	/**
	 * x and y are stored as given; no coordinates are converted here.
	 */
	private final int x;
	private final int y;

	public ToolEvent(ToolItem source, int x, int y) {
		this.source = source;
		this.x = x;
		this.y = y;
	}

	public ToolItem getSource() {
		return source;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
