package unnamed;

import java.awt.event.KeyEvent;

/** A window that takes key strokes from the application's key dispatcher while it is registered. */
public interface KeyHandler {

	/** Handles the key event; true when it is used up. */
	default boolean handleKey(KeyEvent event) {
		return false;
	}
}
