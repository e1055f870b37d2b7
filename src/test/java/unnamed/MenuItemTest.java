package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MenuItemTest {

	@Test
	void shortcutsSetCheckAndVisibility() {
		MenuItem item = MenuProvider.createItem("caption", (String) null, false, true, () -> {
		});
		assertTrue(item.checked().isChecked());
		assertFalse(item.unchecked().isChecked());
		item.setVisible(false);
		assertTrue(item.visible().isVisible());
	}
}
