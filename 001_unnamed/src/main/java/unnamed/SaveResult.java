/*
 * Holds an item status that starts as NONE, and a sink that logs each non-null text at info and
 * ignores progress.
 */
package unnamed;

public class SaveResult {
	private ItemStatus status = ItemStatus.NONE;
	private final LogSink sink = (progress, text) -> {
		if (text != null) {
			Log.logger.info(text);
		}
	};

	public ItemStatus getStatus() {
		return status;
	}

	public void setStatus(ItemStatus status) {
		this.status = status;
	}

	public LogSink getSink() {
		return sink;
	}
}
