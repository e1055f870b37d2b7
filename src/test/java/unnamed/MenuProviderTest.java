/*
 * Checks that MenuProvider.createItem takes the checked and enabled states from separate flags and
 * keeps the given action, for both a plain text caption and a Messages caption.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MenuProviderTest {

	@Test
	void createdItemKeepsCheckedAndEnabledApart() {
		Runnable action = () -> {
		};
		// The third argument sets the checked state and the fourth sets enabled.
		ActionMenuItem item = MenuProvider.createItem("caption", (String) null, true, false, action);
		assertTrue(item.isChecked());
		assertFalse(item.isEnabled());
		assertSame(action, item.getAction());
		// An empty icon name gives an item with no icon.
		ActionMenuItem other = MenuProvider.createItem(new Messages("caption"), "", false, true, action);
		assertFalse(other.isChecked());
		assertTrue(other.isEnabled());
		assertNull(other.getIcon());
	}
}
