package unnamed;

/** A message for the status bar, shown for a while. */
public class StatusMessage
{
	private final String text;
	private final int priority;
	private final int seconds;

	/**
	 * Values are kept as given. Priority and seconds are not range-checked.
	 */
	public StatusMessage(String text, int priority, int seconds)
	{
		this.text = text;
		this.priority = priority;
		this.seconds = seconds;
	}

	public String getText()
	{
		return text;
	}

	public int getPriority()
	{
		return priority;
	}

	/** How long the message stays, in seconds. */
	public int getSeconds()
	{
		return seconds;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
