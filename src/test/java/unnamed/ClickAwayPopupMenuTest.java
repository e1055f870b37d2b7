package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ClickAwayPopupMenuTest {

	static MouseEvent clickAt(JFrame frame, Point screen) {
		return new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, screen.x, screen.y, 1, false,
				MouseEvent.BUTTON1);
	}

	@Test
	void clicksOnTheMenuOrItsButtonKeepItOpenOthersAndKeysCloseIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			PopupAnchor anchor = new PopupAnchor("open");
			frame.add(anchor);
			frame.setBounds(0, 0, 400, 300);
			frame.setVisible(true);
			try {
				ClickAwayPopupMenu menu = new ClickAwayPopupMenu(null, anchor);
				menu.add(new JMenuItem("item"));
				menu.show(anchor, 10, 10);
				Point onAnchor = anchor.getLocationOnScreen();
				menu.eventDispatched(clickAt(frame, new Point(onAnchor.x + 2, onAnchor.y + 2)));
				assertTrue(menu.isVisible());
				menu.eventDispatched(clickAt(frame, new Point(onAnchor.x + 1000, onAnchor.y + 1000)));
				assertFalse(menu.isVisible());
				menu.show(anchor, 10, 10);
				menu.eventDispatched(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
				assertFalse(menu.isVisible());
			} finally {
				frame.dispose();
			}
		});
	}
}
