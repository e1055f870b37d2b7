/*
 * Loads a Document4 for a request off the event thread; done() stores it and then runs the finish
 * callback.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import javax.swing.SwingWorker;

public class ExportTask2 extends SwingWorker<Document4, Void> {
	private final ModelRequest request;
	private Runnable onFinished;
	private Document4 result;

	public ExportTask2(ModelRequest request) {
		this.request = request;
	}

	public void setOnFinished(Runnable onFinished) {
		this.onFinished = onFinished;
	}

	public Document4 getResult() {
		return result;
	}

	@Override
	protected Document4 doInBackground() {
		return new CacheLoader(request).load();
	}

	@Override
	protected void done() {
		try {
			result = get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			// The cause is logged and result stays null; the callback below still runs, so
			// getResult() may return null.
			Log2.logger.error(Log2.stackTrace(e.getCause()));
		}
		if (onFinished != null) {
			onFinished.run();
		}
	}
}
