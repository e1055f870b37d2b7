package ui;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.PovPresenter;

/**
 * A tool bar drawn over the view of a presenter: its items side by side, the paints of its fill, highlight and dimmed
 * state, and whether it is shown (a nested tool bar is shown while selected).
 */
public abstract class MarkedMethod implements ToolItem {
	private static final int PADDING = 4;
	private static final int ITEM_HEIGHT = 30;

	protected final PovPresenter presenter;
	protected Paint windowSize;
	protected Paint geometry;
	protected Paint thumbnailSize;
	protected int defaultIndex;
	protected ToolItem application;
	private final List<ToolItem> items = new ArrayList<>();
	/**
	 * A bar starts both selected and visible.
	 */
	private boolean selected = true;
	private boolean visible = true;

	protected MarkedMethod(PovPresenter presenter) {
		this.presenter = presenter;
	}

	public PovPresenter presenter() {
		return presenter;
	}

	public void addItem(ToolItem item) {
		items.add(item);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Shows or hides the bar over its view. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		// Repaints so the change shows at once; without a presenter only the flag changes.
		if (presenter != null) {
			presenter.repaint();
		}
	}

	/** Whether a click on the bar itself selects it. */
	protected abstract boolean isSelectable();

	/** The mouse events the bar takes, as a mask of event types. */
	protected abstract int getEventMask();

	@Override
	public int getWidth() {
		// Padding goes before each item and after the last: items 30 and 6 wide give 4 + 34 + 10 =
		// 48.
		int width = PADDING;
		for (ToolItem item : items) {
			width += item.getWidth() + PADDING;
		}
		return width;
	}

	public int getHeight() {
		// One row of items plus padding above and below: 30 + 8 = 38.
		return ITEM_HEIGHT + 2 * PADDING;
	}

	/** The outline of the bar in a view of the given size. */
	public RoundRectangle2D getShape(Dimension dimension) {
		// Anchored at (0, 0) with corner arcs of 10, e.g. 48 by 38 for two items 30 and 6 wide.
		return new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 10.0, 10.0);
	}
}
