/*
 * doInBackground walks the rows in order on a worker thread and reports progress as a percent.
 * done then runs on the event thread: it logs any failure of that work, fills the progress panel
 * and runs the callback before onFinished, even after a cancel.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/** Checks every row of the file table in the background: missing files are marked, the others get their checksum. */
public class ListFilesTask extends SwingWorker<Integer, Void> {

	private final SettingsData settings;
	private final FileListTable table;
	private final ProgressPanel progress;
	private Runnable callback;
	private Runnable onFinished;

	public ListFilesTask(SettingsData settings, FileListTable table, ProgressPanel progress) {
		this.settings = settings;
		this.table = table;
		this.progress = progress;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	public void setOnFinished(Runnable onFinished) {
		this.onFinished = onFinished;
	}

	@Override
	protected Integer doInBackground() {
		int count = table.getRowCount();
		int missing = 0;
		for (int i = 0; i < count && !isCancelled(); i++) {
			Resources row = table.getRow(i);
			if (!row.getFile().exists()) {
				row.setStatus(RowStatus.MISSING.getValue());
				missing++;
			} else if (settings == null || !settings.debug) {
				row.getHash();
			}
			// With 4 rows the first gives 25 and the last 100; an empty table skips the loop, so
			// there is no division by zero.
			setProgress((i + 1) * 100 / count);
		}
		return missing;
	}

	@Override
	protected void done() {
		try {
			// get rethrows a background exception as an ExecutionException, which is then logged.
			// It is skipped after a cancel because it would throw a CancellationException.
			if (!isCancelled())
				get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		if (progress != null)
			progress.setProgress(100);
		if (callback != null)
			callback.run();
		if (onFinished != null)
			onFinished.run();
	}
}
