package unnamed;

/** The state a long job shares with its steps: its log and whether it was cancelled. */
public class ProgressContext
{
	public ProgressLog progressLog = new ProgressLog();
	/**
	 * Volatile, so a cancel from another thread is seen by the job's steps.
	 */
	private volatile boolean cancelled;

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public static boolean cancelled(ProgressContext context)
	{
		// A null context counts as not cancelled.
		return context != null && context.isCancelled();
	}
}
