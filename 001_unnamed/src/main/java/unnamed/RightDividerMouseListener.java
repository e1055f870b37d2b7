package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JButton;

/** After the right divider arrow closed the side panel, offers only the left arrow that opens it. */
class RightDividerMouseListener extends MouseAdapter {
	private final Supplier<JButton> pressed;
	private final Supplier<JButton> other;

	RightDividerMouseListener(ViewTogglePanel owner) {
		this.pressed = () -> owner.rightDividerButton;
		this.other = () -> owner.leftDividerButton;
	}

	RightDividerMouseListener(SplitPaneToolBar owner) {
		this.pressed = () -> owner.rightDividerButton;
		this.other = () -> owner.leftDividerButton;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		JButton button = pressed.get();
		JButton next = other.get();
		if (button == null || next == null || !button.contains(e.getPoint())) {
			return;
		}
		button.setVisible(false);
		next.setVisible(true);
	}
}
