/*
 * Sizes a tool bar button either from its icons or from a given size, and keeps the paints, title,
 * background colour, mouse events and action it is given; IconFactory swaps the on and off paints
 * through the package-visible fields.
 */
package ui;

import java.awt.Color;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.EventType2;
import unnamed.Messages;
import unnamed.ToolEvent;

/** A button of a tool bar drawn over a view: the paints shown when on and off, a title and the action it runs. */
public class ToolButton implements ToolItem {
	private final int size;
	private final Color background;
	private final EventType2 pressEvent;
	private final EventType2 releaseEvent;
	private Messages title;
	/**
	 * Package-visible so that IconFactory can replace the paint after the button is built.
	 */
	Paint onIcon;
	Paint offIcon;
	private Consumer<ToolEvent> action;

	public ToolButton(Icon onIcon, Icon offIcon, Color background, Messages title, EventType2 pressEvent,
			EventType2 releaseEvent) {
		// The width is the wider of the two icon images, so icons 24 and 32 pixels wide give 32.
		this.size = Math.max(onIcon.getImage().getWidth(), offIcon.getImage().getWidth());
		this.onIcon = onIcon;
		this.offIcon = offIcon;
		this.background = background;
		this.title = title;
		this.pressEvent = pressEvent;
		this.releaseEvent = releaseEvent;
	}

	/**
	 * Without icons both paints stay null until they are set, and the button answers to a plain
	 * mouse press and release.
	 */
	public ToolButton(int size, Messages title) {
		this.size = size;
		this.title = title;
		this.background = null;
		this.pressEvent = EventType2.EVT_TYPE_MOUSE_PRESSED;
		this.releaseEvent = EventType2.EVT_TYPE_MOUSE_RELEASED;
	}

	public void setAction(Consumer<ToolEvent> action) {
		this.action = action;
	}

	public void setTitle(Messages title) {
		this.title = title;
	}

	@Override
	public int getWidth() {
		return size;
	}
}
