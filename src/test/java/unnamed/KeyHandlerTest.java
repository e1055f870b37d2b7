/*
 * Checks that KeyHandler.handleKey answers through either handleKeyEvent or filterKey, whichever
 * one a subclass overrides.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class KeyHandlerTest {

	/**
	 * Builds a key-pressed event on a throwaway panel with no modifiers and no key character; only
	 * the key code matters to these handlers.
	 */
	private static KeyEvent key(int code) {
		return new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	void theDispatchersQuestionReachesAHandlerUnderTheNameItOverrides() {
		KeyHandler escapeCloses = new KeyHandler() {
			@Override
			public boolean handleKeyEvent(KeyEvent event) {
				return event.getKeyCode() == KeyEvent.VK_ESCAPE;
			}
		};
		KeyHandler enterFilters = new KeyHandler() {
			@Override
			public boolean filterKey(KeyEvent event) {
				return event.getKeyCode() == KeyEvent.VK_ENTER;
			}
		};
		assertTrue(escapeCloses.handleKey(key(KeyEvent.VK_ESCAPE)));
		assertFalse(escapeCloses.handleKey(key(KeyEvent.VK_ENTER)));
		assertTrue(enterFilters.handleKey(key(KeyEvent.VK_ENTER)));
		// An anonymous subclass that overrides nothing shows that the default answer is false.
		assertFalse(new KeyHandler() {
		}.handleKey(key(KeyEvent.VK_ESCAPE)));
	}
}
