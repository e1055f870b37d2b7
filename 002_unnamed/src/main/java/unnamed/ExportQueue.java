package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The shared documents waiting to be exported, and the one exported last. */
public class ExportQueue {
	private final AppContext context;
	private final List<ExportOptions> pending = new ArrayList<>();
	/**
	 * volatile because getLast reads it without the lock.
	 */
	private volatile ExportOptions last;

	public ExportQueue(AppContext context) {
		this.context = context;
	}

	public synchronized void register(ExportOptions options) {
		if (options != null && !pending.contains(options)) {
			pending.add(options);
		}
	}

	/** Exports the document into the options' file; it leaves the queue once the export ends. */
	public CompletableFuture<Boolean> execute(ExportOptions options) {
		// Set before the export starts, so getLast shows it while it runs.
		last = options;
		// Removed on success and failure alike; removing options never registered does nothing.
		return ItemActions.exportFile(ItemActions.findItem(options), options, context)
				.whenComplete((done, error) -> remove(options));
	}

	private synchronized void remove(ExportOptions options) {
		pending.remove(options);
	}

	public synchronized List<ExportOptions> getPending() {
		// A copy, so callers can use it without holding the lock.
		return new ArrayList<>(pending);
	}

	public ExportOptions getLast() {
		return last;
	}
}
