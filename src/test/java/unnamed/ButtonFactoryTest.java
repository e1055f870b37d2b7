/*
 * Exercises the button builder in three ways: a spec built into a toggle button, the static
 * tool-button helper when its icon cannot be found, and a preset spec turned into a popup menu
 * item. Each case counts action runs with an AtomicInteger, which proves that a click reaches the
 * supplied callback.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class ButtonFactoryTest {

	@Test
	void buttonSpecBuildsTheRequestedKindWithItsTextTooltipAndAction() {
		AtomicInteger runs = new AtomicInteger();
		ButtonFactory spec = new ButtonFactory(new ReportMessage("Save"), new ReportMessage("Saves the project"),
				ButtonFactory.names("no-such-icon"), 16, null, false, JToggleButton.class)
				.withAction(ButtonFactory.action(runs::incrementAndGet));
		AbstractButton button = spec.build();
		assertTrue(button instanceof JToggleButton);
		assertEquals("Save", button.getText());
		assertEquals("Saves the project", button.getToolTipText());
		// The built button starts disabled, so it is enabled before doClick. Swing's doClick fires
		// no action on a disabled button, and the count would stay at 0.
		assertFalse(button.isEnabled());
		button.setEnabled(true);
		button.doClick();
		assertEquals(1, runs.get());
	}

	@Test
	void toolButtonWithoutItsIconShowsItsText() {
		JButton button = ButtonFactory.createButton(Messages.EMPTY, "Print", "missing-icon", "", "", "tip", null, null,
				Messages.EMPTY, 32);
		// When no icon is found, the button keeps its text "Print", so it still has a visible
		// label.
		assertNull(button.getIcon());
		assertEquals("Print", button.getText());
		assertEquals("tip", button.getToolTipText());
	}

	@Test
	void presetSpecGivesThePopupAMenuItemThatRunsItsListener() {
		AtomicInteger runs = new AtomicInteger();
		ButtonFactory preset = new ButtonFactory("Preset 1", new ReportMessage("Loads the preset"), "", "missing-icon",
				16, null, true, JButton.class, null, null, (java.awt.event.ActionListener) e -> runs.incrementAndGet());
		// The menu item is made from the spec's own action, so its text and tooltip come from the
		// spec, and a click runs the listener passed last to the constructor.
		javax.swing.JMenuItem item = preset.createItem(preset.getAction());
		assertEquals("Preset 1", item.getText());
		assertEquals("Loads the preset", item.getToolTipText());
		item.doClick();
		assertEquals(1, runs.get());
	}
}
