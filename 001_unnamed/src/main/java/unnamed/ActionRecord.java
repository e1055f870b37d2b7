package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The messages a job reported; each is logged and handed on to the job's progress sink, when it has one. */
public class ActionRecord implements LogSink {
	private final List<String> messages = new ArrayList<>();
	private final ProgressSink2 sink;
	private boolean failed;

	public ActionRecord() {
		this(null);
	}

	public ActionRecord(ProgressSink2 sink) {
		this.sink = sink;
	}

	@Override
	public void accept(Float progress, String text) {
		// A null text is neither recorded nor reported, but its progress still reaches the sink.
		if (text != null) {
			messages.add(text);
		}
		if (sink != null) {
			if (progress != null) {
				sink.setProgress(progress);
			}
			if (text != null) {
				sink.report(text);
			}
		}
	}

	@Override
	public void error(String text) {
		// Any error marks the record failed, and nothing here clears the flag again.
		failed = true;
		LogSink.super.error(text);
	}

	/** Writes the message into the report and records it. */
	public void log(ComponentInfo report, Messages message) {
		report.write(getClass().getSimpleName(), message.toString(), true);
		info(message.toString());
	}

	/**
	 * Exceptions also fail the record; outcome and message reports never do, whatever the outcome.
	 */
	public void report(Exception e) {
		failed = true;
		messages.add(String.valueOf(e));
		Log.logger.error(Log.stackTrace(e));
	}

	public void report(Outcome outcome, String message) {
		messages.add(outcome + ": " + message);
		Log.logger.info(outcome + ": " + message);
	}

	public void report(Messages message) {
		messages.add(message.toString());
		Log.logger.info(message.toString());
	}

	public boolean hasFailed() {
		return failed;
	}

	public List<String> getMessages() {
		// The live list, not a copy: later messages show up in it.
		return messages;
	}
}
