/*
 * A mouse listener that, when a release lands inside the left divider button, hides that button
 * and shows the right one. Both buttons are fetched through suppliers at event time, so owners may
 * create or replace them after the listener is made.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JButton;

/** After the left divider arrow opened the side panel, offers only the right arrow that closes it. */
class LeftDividerMouseListener extends MouseAdapter {
	private final Supplier<JButton> pressed;
	private final Supplier<JButton> other;

	LeftDividerMouseListener(ViewTogglePanel owner) {
		this(() -> owner.leftDividerButton, () -> owner.rightDividerButton);
	}

	LeftDividerMouseListener(SplitPaneToolBar owner) {
		this(() -> owner.leftDividerButton, () -> owner.rightDividerButton);
	}

	LeftDividerMouseListener(Supplier<JButton> pressed, Supplier<JButton> other) {
		this.pressed = pressed;
		this.other = other;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		JButton button = pressed.get();
		JButton next = other.get();
		// A release outside the button, or a missing button, changes nothing.
		if (button == null || next == null || !button.contains(e.getPoint())) {
			return;
		}
		button.setVisible(false);
		next.setVisible(true);
	}
}
