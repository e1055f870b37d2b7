/*
 * Implementers supply only setProgress, getProgress and report. Every other text method ends in
 * report, and error logs the text first. exception passes through error, and done sets the
 * progress to 100.
 */
package unnamed;

/** Follows a running job: its progress (0 to 100) and the texts it reports. */
public interface ProgressSink2 {

	void setProgress(float percent);

	float getProgress();

	void report(String text);

	/**
	 * A null percent is skipped instead of being unboxed, which would throw NullPointerException.
	 */
	default void setProgress(Float percent) {
		if (percent != null) {
			setProgress(percent.floatValue());
		}
	}

	default void report(Messages message) {
		report(message.toString());
	}

	default void report(String title, Messages message) {
		report(title + " " + message);
	}

	default void setMessage(String text) {
		report(text);
	}

	default void setDetail(String text) {
		report(text);
	}

	default void logDetail(String text) {
		setDetail(text);
	}

	default void info(String text) {
		report(text);
	}

	default void status(String text) {
		report(text);
	}

	default void note(String text) {
		report(text);
	}

	default void showStatus(String text) {
		report(text);
	}

	default void showSummary(String text) {
		report(text);
	}

	default void error(String text) {
		Log.logger.error(text);
		report(text);
	}

	default void exception(Exception e) {
		error(Log.describe(e));
	}

	default void done() {
		setProgress(100f);
	}
}
