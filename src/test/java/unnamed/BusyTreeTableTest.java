/*
 * Checks that the table in a selection window is disabled and shows a wait cursor while a task
 * started through the window runs, and is enabled with the default cursor once the task ends. Two
 * latches coordinate the threads: release keeps the task running while the busy state is checked
 * on the event thread, and done signals that the task body has finished.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BusyTreeTableTest {

	@Test
	void tableWaitsWhileTheSelectionWindowRunsATask() throws Exception {
		// A one-element array lets the event-thread lambda hand the new window back to the test
		// thread.
		HostWindow[] window = new HostWindow[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new HostWindow(null, new TreeRoot(new TreePathNode(new TreeItem(), false, false)), "pick"));
		BusyTreeTable table = (BusyTreeTable) window[0].getTable();
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> window[0].runTask(() -> {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			done.countDown();
		}));
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(!table.isEnabled());
			assertEquals(Cursor.WAIT_CURSOR, table.getCursor().getType());
		});
		release.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Re-enabling can happen after done is counted down, so this polls up to 50 times at 50
		// ms, about 2.5 seconds, before the final check.
		for (int i = 0; i < 50 && !table.isEnabled(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(table.isEnabled());
			assertEquals(Cursor.DEFAULT_CURSOR, table.getCursor().getType());
			window[0].dispose();
		});
	}
}
