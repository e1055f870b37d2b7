package unnamed;

/** Log sinks that pass a job's messages on to the program log. */
public final class LogSinks
{
	/** Logs the messages; the progress is not shown anywhere. */
	public static final LogSink DEFAULT = (progress, text) -> {
		if (text != null)
			Log.logger.info(text);
	};

	private LogSinks()
	{
	}

	/** A sink that logs each message with the name of the job in front. */
	public static LogSink create(String name)
	{
		return (progress, text) -> {
			// The progress is printed as a percentage with no decimals, so 42.4 shows as "(42%)".
			// Messages with null text are dropped.
			if (text != null)
				Log.logger.info("{}: {}{}", name, text, progress == null ? "" : String.format(" (%.0f%%)", progress));
		};
	}
}
