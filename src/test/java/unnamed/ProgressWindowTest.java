/*
 * Checks that a ProgressWindow opens with its title, does nothing through the default close
 * operation, and is still disposed once a closing event arrives.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ProgressWindowTest {
	@Test
	void opensWithTitleAndIsDisposedWhenClosed() throws Exception {
		ProgressWindow[] window = new ProgressWindow[1];
		// Swing components are built and shown on the event thread; invokeAndWait makes the test
		// wait for each step to finish.
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new ProgressWindow(new PageEditor(), "Progress");
			window[0].setSize(200, 100);
			window[0].setVisible(true);
		});
		assertEquals("Progress", window[0].getTitle());
		assertEquals(JFrame.DO_NOTHING_ON_CLOSE, window[0].getDefaultCloseOperation());
		SwingUtilities.invokeAndWait(() -> window[0].dispatchEvent(new WindowEvent(window[0], WindowEvent.WINDOW_CLOSING)));
		// The check runs on the event thread after the closing event has been handled there.
		SwingUtilities.invokeAndWait(() -> assertFalse(window[0].isDisplayable()));
	}
}
