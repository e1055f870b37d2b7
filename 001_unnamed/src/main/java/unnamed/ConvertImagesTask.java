/*
 * Submits every item's conversion to the frame's shared executor before waiting on any, so they
 * can run concurrently. It then waits on the results in submission order and updates the progress
 * bar on the event thread after each one. At the end it logs the counts and re-enables the start
 * button.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/** Converts the images of the list on the frame's executor and shows the progress. */
class ConvertImagesTask implements Runnable {

	final MainFrame3 owner;
	final int quality;
	final List<Item3> items;

	ConvertImagesTask(MainFrame3 owner, int quality, List<Item3> items) {
		this.owner = owner;
		this.quality = quality;
		this.items = items;
	}

	@Override
	public void run() {
		List<Future<Boolean>> futures = new ArrayList<>();
		for (Item3 item : items)
			futures.add(MainFrame3.executor.submit(() -> MainFrame3.convertImage(item, owner.logConsumer)));
		int done = 0;
		int failed = 0;
		for (Future<Boolean> future : futures) {
			try {
				// A false result counts as a failure, and so does an exception, whose stack trace
				// is also logged.
				if (!future.get())
					failed++;
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops waiting; results not yet waited on are not
				// counted.
				Thread.currentThread().interrupt();
				break;
			} catch (ExecutionException e) {
				failed++;
				Log.logger.error(Log.stackTrace(e));
			}
			// Example: 3 of 8 finished gives 300 / 8 = 37 percent, using integer division.
			final int progress = ++done * 100 / Math.max(1, futures.size());
			SwingUtilities.invokeLater(() -> owner.progressBar.setValue(progress));
		}
		final int errors = failed;
		// Counts every future waited on, failed ones included.
		final int converted = done;
		SwingUtilities.invokeLater(() -> {
			owner.log(converted + " / " + items.size() + (errors > 0 ? " (" + errors + " failed)" : ""));
			owner.startButton.setEnabled(true);
		});
	}
}
