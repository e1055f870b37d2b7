package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The lines a long job writes about its steps, each under a marker; they go to the log as well when asked. */
public class ProgressLog
{
	private final List<String> lines = Collections.synchronizedList(new ArrayList<>());

	public void log(String marker, String message, boolean toLog)
	{
		// A null marker leaves the message bare: marker "A" with "done" gives "A done".
		String line = (marker != null ? marker + " " : "") + message;
		lines.add(line);
		if (toLog)
		{
			Log2.logger.info(line);
		}
	}

	public List<String> getLines()
	{
		// A copy, so callers can walk it while the job keeps logging.
		return new ArrayList<>(lines);
	}
}
