package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProgressReporter
{
	private final List<String> messages = new ArrayList<>();
	private int errors;

	public void info(String message)
	{
		messages.add(message);
		Log.logger.info(message);
	}

	public void error(String message)
	{
		errors++;
		messages.add(message);
		Log.logger.error(message);
	}

	public void report(Object message)
	{
		info(String.valueOf(message));
	}

	public List<String> getMessages()
	{
		return messages;
	}

	public int getErrorCount()
	{
		return errors;
	}
}
