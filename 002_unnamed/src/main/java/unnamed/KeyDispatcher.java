package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/** Ctrl+Shift with the save or load key keeps or brings back the view of the active presenter. */
public class KeyDispatcher implements KeyEventDispatcher {
	private final ClipboardGuard guard;

	public KeyDispatcher(ClipboardGuard guard) {
		this.guard = guard;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only key presses with both Ctrl and Shift held; everything else passes on.
		if (e.getID() != KeyEvent.KEY_PRESSED || !e.isControlDown() || !e.isShiftDown()) {
			return false;
		}
		if (e.getKeyCode() == ClipboardGuard.MODE_SAVE) {
			guard.save();
			// Returning true consumes the key, so no component sees it.
			return true;
		}
		if (e.getKeyCode() == ClipboardGuard.MODE_LOAD) {
			guard.restore();
			return true;
		}
		return false;
	}
}
