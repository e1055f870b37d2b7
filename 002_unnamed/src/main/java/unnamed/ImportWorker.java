/*
 * Loads each queued ModelRequest through CadexModelLoader on a SwingWorker background thread,
 * reports progress and file names to a listener, logs failed loads, and runs a callback when done.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import javax.swing.SwingWorker;

public class ImportWorker extends SwingWorker<List<Document4>, Void> {
	private final Object owner;
	private final MessageDialog progressDialog;
	private final BiConsumer<Float, String> listener;
	private final Runnable onFinished;
	/**
	 * Serves as the input queue: requests go in through getResults before execute, since
	 * doInBackground iterates this list.
	 */
	private final List<ModelRequest> results = new ArrayList<>();
	/**
	 * The no-op sink lets logging run without null checks until setLog is called.
	 */
	private LogSink log = LogSink.NOP;

	public ImportWorker(Object owner, MessageDialog progressDialog, BiConsumer<Float, String> listener, Runnable onFinished) {
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.listener = listener;
		this.onFinished = onFinished;
	}

	public void setLog(LogSink log) {
		this.log = log;
	}

	public LogSink getLogSink() {
		return log;
	}

	public List<ModelRequest> getResults() {
		return results;
	}

	@Override
	protected List<Document4> doInBackground() {
		List<Document4> documents = new ArrayList<>();
		int index = 0;
		for (ModelRequest request : results) {
			// A request without a file reports and logs an empty name.
			String name = request.getFile() == null ? "" : request.getFile().getName();
			// Progress is sent before each load, so four requests give 0, 25, 50, 75, then 100
			// below; an empty list sends only 100. The listener is called on the background
			// thread.
			listener.accept(100f * index / results.size(), name);
			Document4 document = CadexModelLoader.loadModel(request);
			if (document == null) {
				log.error(name);
			} else {
				documents.add(document);
			}
			index++;
		}
		listener.accept(100f, "");
		return documents;
	}

	@Override
	protected void done() {
		// done runs on the event dispatch thread, and the callback may be null.
		if (onFinished != null) {
			onFinished.run();
		}
	}
}
