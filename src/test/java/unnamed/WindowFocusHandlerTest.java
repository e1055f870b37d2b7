/*
 * Checks that a focused window's key handler gets the keys sent through the focus manager and
 * stops getting them once focus is lost. It also checks that an object without a key handler never
 * consumes keys.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class WindowFocusHandlerTest {

	/**
	 * Sends an Escape press through the current focus manager and returns 1 only if some handler
	 * consumed it.
	 */
	private static int pressEscape() {
		KeyEvent event = new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ESCAPE,
				KeyEvent.CHAR_UNDEFINED);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(event);
		return event.isConsumed() ? 1 : 0;
	}

	@Test
	void aWindowTakesTheKeysWhileItHasTheFocusAndAWindowWithoutKeysIsLeftAlone() {
		int[] pressed = new int[1];
		KeyHandler window = new KeyHandler() {
			@Override
			public boolean handleKeyEvent(KeyEvent event) {
				pressed[0]++;
				return true;
			}
		};
		WindowFocusHandler handler = new WindowFocusHandler(window);
		handler.windowGainedFocus(null);
		assertEquals(1, pressEscape());
		handler.windowLostFocus(null);
		// After focus is lost, the key is not consumed, so the counter stays at its single press.
		assertEquals(0, pressEscape());
		assertEquals(1, pressed[0]);

		// A plain Object is not a KeyHandler, so even while it has focus nothing consumes the key.
		WindowFocusHandler plain = new WindowFocusHandler(new Object());
		plain.windowGainedFocus(null);
		assertEquals(0, pressEscape());
		plain.windowLostFocus(null);
	}
}
