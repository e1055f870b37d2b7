package unnamed;

public final class DialogFactory {

	private DialogFactory() {
	}

	/** A sink that logs the job's messages under the given title. */
	public static LogSink create(String title) {
		return (progress, text) -> {
			// Null text logs nothing. Progress is not logged, only the text.
			if (text != null)
				Log.logger.info(title + ": " + text);
		};
	}

	public static LogSink createLog(String title) {
		return create(title);
	}
}
