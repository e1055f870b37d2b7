/*
 * A process-wide queue of notices. Submitting adds an entry, logs it and hands it to a sink
 * attached beforehand; that attachment is removed on submit, so attach must come first and reports
 * once.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionQueue {
	private static final ActionQueue SHARED = new ActionQueue();

	private final List<ActionEntry> entries = new CopyOnWriteArrayList<>();
	private final Map<ActionEntry, ProgressSink2> sinks = new ConcurrentHashMap<>();

	private ActionQueue() {
	}

	static ActionQueue shared() {
		return SHARED;
	}

	/** A notice with the given text; running it takes it off the queue. */
	public ActionEntry create(String text) {
		// A one-slot array lets the removal lambda refer to the entry before the constructor
		// returns.
		ActionEntry[] entry = new ActionEntry[1];
		entry[0] = new ActionEntry(new Messages(text), null, () -> entries.remove(entry[0]));
		return entry[0];
	}

	/** The job whose progress display also shows the notice when it is submitted. */
	public void attach(ProgressSink2 sink, ActionEntry entry) {
		if (sink != null)
			sinks.put(entry, sink);
	}

	public void submit(ActionEntry entry) {
		entries.add(entry);
		Log.logger.info(entry.getText());
		ProgressSink2 sink = sinks.remove(entry);
		if (sink != null)
			sink.report(entry.getText());
	}

	public List<ActionEntry> getEntries() {
		return entries;
	}

	/**
	 * Logs the title, then returns a sink logging each non-null text, prefixed with the progress
	 * rounded to a whole percent when given; e.g. 42.6 gives " 43%".
	 */
	public static LogSink submit(Object owner, String title, float progress) {
		Log.logger.info(title);
		return (value, text) -> {
			if (text != null) {
				Log.logger.info(title + (value == null ? "" : " " + Math.round(value) + "%") + ": " + text);
			}
		};
	}
}
