/*
 * A tool bar button with a width fixed at construction, taken from its icons or given directly. It
 * also has a mouse event mask that combines a press type and a release type. Its action and
 * tooltip are set after construction.
 */
package ui;

import java.awt.Color;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.FlagSet;
import unnamed.Messages;
import unnamed.MouseState;

/** A button of a tool bar drawn over a 3D view: the paints shown normally and under the mouse, a title and its action. */
public class PublishTarget extends PlacedItem {
	private final int size;
	private final Color background;
	private final int eventMask;
	private Messages title;
	private Messages tooltip;
	Paint normal;
	Paint hover;
	private Consumer<MouseState> action;

	public PublishTarget(Icon normal, Icon hover, Color background, Messages title, FlagSet pressEvent,
			FlagSet releaseEvent) {
		// The width is the wider of the two icon images, so 24 and 32 pixels give 32 and the bar
		// layout is the same in both states.
		this.size = Math.max(normal.getImage().getWidth(), hover.getImage().getWidth());
		this.normal = normal;
		this.hover = hover;
		this.background = background;
		this.title = title;
		// The press and release flags are merged into one mask, which is stored once and never
		// changed.
		this.eventMask = pressEvent.combine(releaseEvent);
	}

	public PublishTarget(int size, Messages title) {
		this.size = size;
		this.title = title;
		this.background = null;
		// Without explicit event types the button takes both mouse press and mouse release.
		this.eventMask = FlagSet.EVT_TYPE_MOUSE_PRESSED.combine(FlagSet.EVT_TYPE_MOUSE_RELEASED);
	}

	public void setAction(Consumer<MouseState> action) {
		this.action = action;
	}

	public void setTooltip(Messages tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public int getWidth() {
		return size;
	}
}
