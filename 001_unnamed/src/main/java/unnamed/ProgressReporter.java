package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProgressReporter
{
	private final List<String> messages = new ArrayList<>();
	private int errors;
	private Band band;
	private int total;

	public void info(String message)
	{
		messages.add(message);
		Log.logger.info(message);
	}

	public void error(String message)
	{
		// Errors are counted and kept in order among the other messages.
		errors++;
		messages.add(message);
		Log.logger.error(message);
	}

	public void report(Object message)
	{
		info(String.valueOf(message));
	}

	/** The stretch of a job's progress this reporter tells of, if any. */
	public Band getBand()
	{
		return band;
	}

	public void setBand(Band band)
	{
		this.band = band;
	}

	/** The number of steps the reported work has. */
	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public List<String> getMessages()
	{
		// The live list, not a copy.
		return messages;
	}

	public int getErrorCount()
	{
		return errors;
	}
}
