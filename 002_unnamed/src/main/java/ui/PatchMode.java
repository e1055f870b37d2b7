package ui;

import java.awt.Color;

import unnamed.EventType2;
import unnamed.Messages;

/** A tool bar button that opens a nested tool bar; it shows a third paint while the nested bar is open. */
public class PatchMode extends ToolButton {
	private final Icon openIcon;

	public PatchMode(Icon onIcon, Icon offIcon, Icon openIcon, Color background, Messages title, EventType2 pressEvent,
			EventType2 releaseEvent) {
		// Width comes from the wider of the on and off icons; the open icon does not count.
		super(onIcon, offIcon, background, title, pressEvent, releaseEvent);
		this.openIcon = openIcon;
	}
}
