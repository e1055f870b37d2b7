/*
 * Presses at (10,20) inside the window, then drags to screen point (310,420). The window is
 * expected at (300,400), so the pressed point stays under the pointer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;

import org.junit.jupiter.api.Test;

class DragListenerTest {

	@Test
	void dragKeepsThePressedPointUnderTheMouse() {
		JWindow window = new JWindow();
		try {
			new DragStartListener(window).mousePressed(
					new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 20, 1, false));
			new DragListener(window).mouseDragged(new MouseEvent(window, MouseEvent.MOUSE_DRAGGED, 0, 0, 10, 20, 310,
					420, 0, false, MouseEvent.BUTTON1));
			assertEquals(new Point(300, 400), window.getLocation());
		} finally {
			window.dispose();
		}
	}
}
