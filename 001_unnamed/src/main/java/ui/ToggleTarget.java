package ui;

import java.awt.Color;

import unnamed.FlagSet;
import unnamed.Messages;

/** A tool bar button that opens a nested tool bar; it shows a third paint while the nested bar is open. */
public class ToggleTarget extends PublishTarget {
	private final Icon openIcon;

	public ToggleTarget(Icon normal, Icon open, Icon hover, Color background, Messages title, FlagSet pressEvent,
			FlagSet releaseEvent) {
		super(normal, hover, background, title, pressEvent, releaseEvent);
		// Shown while the nested bar is open; its width does not count toward the button size.
		this.openIcon = open;
	}
}
