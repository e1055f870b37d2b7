package unnamed;

import java.util.function.BiConsumer;

/** Takes the progress (percent, or null when unknown) and the messages of a running job. */
@FunctionalInterface
public interface LogSink extends BiConsumer<Float, String> {

	/**
	 * Drops progress and text, yet the default info, warn and error methods still write to
	 * Log.logger.
	 */
	LogSink NOP = (progress, text) -> {
	};

	default void accept(String text) {
		// A null progress marks the message as having no known progress.
		accept(null, text);
	}

	default void info(String text) {
		// Each level writes to the log first, then hands the text to accept with no progress.
		Log.logger.info(text);
		accept(null, text);
	}

	default void note(String text) {
		info(text);
	}

	default void addInfo(String text) {
		info(text);
	}

	default void warn(String text) {
		Log.logger.warn(text);
		accept(null, text);
	}

	default void error(String text) {
		Log.logger.error(text);
		accept(null, text);
	}

	default void error(String title, String text) {
		error(title + ": " + text);
	}

	default void fail(String text) {
		error(text);
	}

	default void fail(String text, Throwable cause) {
		error(text);
		// The stack trace goes only to the log; accept sees just the text.
		if (cause != null)
			Log.logger.error(Log.stackTrace(cause));
	}

	default void addError(String text) {
		error(text);
	}

	default void trace(Exception e) {
		// describe gives an empty string for null, so a null exception sends an empty error.
		error(Log.describe(e));
	}

	default void addException(Exception e) {
		trace(e);
	}

	/** A sink that hands the progress and messages to the given function instead; the rest stays with this one. */
	default LogSink scale(BiConsumer<Float, String> mapped) {
		// The wrapper's own info, warn and error still write to Log.logger before mapped sees the
		// text; only the window calls go to outer.
		LogSink outer = this;
		return new LogSink() {
			@Override
			public void accept(Float progress, String text) {
				mapped.accept(progress, text);
			}

			@Override
			public void setActive(boolean active) {
				outer.setActive(active);
			}

			@Override
			public void setOpen(boolean open) {
				outer.setOpen(open);
			}

			@Override
			public void close() {
				outer.close();
			}
		};
	}

	/** Shown sinks (windows) override these; a plain sink has nothing to show or close. */
	default void setActive(boolean active) {
	}

	default void setOpen(boolean open) {
	}

	default void close() {
	}
}
