package ui;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.DebugFlags;

/**
 * A tool bar drawn over a 3D view: its items side by side, the paints of its fill, of a pressed item and of the item
 * under the mouse, and whether it is shown (a nested tool bar is shown while toggled).
 */
public abstract class ItemContainer extends PlacedItem {
	/**
	 * Gap before each item and after the last one.
	 */
	private static final int PADDING = 4;
	private static final int ITEM_HEIGHT = 30;

	protected final DebugFlags flags;
	protected Paint fill;
	protected Paint pressed;
	protected Paint hover;
	protected final List<Item> items = new ArrayList<>();
	/**
	 * A new bar starts shown and enabled.
	 */
	private boolean toggled = true;
	private boolean enabled = true;

	protected ItemContainer(DebugFlags flags) {
		this.flags = flags;
	}

	public DebugFlags getFlags() {
		return flags;
	}

	/** Adds the item at the right end of the bar. */
	public void add(Item item) {
		// The index is the count before adding, so items are numbered 0, 1, 2 in the order added.
		item.setIndex(items.size());
		items.add(item);
	}

	public boolean isToggled() {
		return toggled;
	}

	public void setToggled(boolean toggled) {
		this.toggled = toggled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** A disabled bar takes no mouse events. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the bar only shows and takes no clicks of its own. */
	protected abstract boolean isVisibleOnly();

	/** The mouse events the bar takes, as a mask of event types. */
	protected abstract int getEventType();

	@Override
	public int getWidth() {
		// For two items 30 and 6 wide: 4 + (30 + 4) + (6 + 4) = 48.
		int width = PADDING;
		for (Item item : items) {
			width += item.getWidth() + PADDING;
		}
		return width;
	}

	public int getHeight() {
		// 30 + 2 * 4 = 38 for every bar.
		return ITEM_HEIGHT + 2 * PADDING;
	}

	/** The outline of the bar in a view of the given size. */
	public RoundRectangle2D createButtonShape(Dimension area) {
		// Placed at 0, 0 with corners rounded by a 10 by 10 arc.
		return new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 10.0, 10.0);
	}
}
