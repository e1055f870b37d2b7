package unnamed;

import javax.swing.SwingWorker;

/** Writes the program's report into the user's home folder in the background. */
public class ReportTask extends SwingWorker<Boolean, Void> {
	private final Object owner;

	public ReportTask(Object owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground() {
		// Runs off the event thread.
		return ReportWriter.writeReport(AppServices.getInstance(), System.getProperty("user.home"), null);
	}

	@Override
	protected void done() {
		try {
			// done runs on the event thread after the work ends, so get does not block. A null
			// result or a thrown error reaches the catch and is logged.
			if (!get()) {
				Log2.logger.error("report not written (" + owner + ")");
			}
		} catch (Exception e) {
			Log2.logger.error(Log2.toStackTrace(e));
		}
	}
}
