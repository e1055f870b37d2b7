/*
 * Records a job's messages in order under its title and passes each one to log4j with the title in
 * front; an error also marks the log as failed. Every method that touches the lines or the flags
 * holds the instance lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Messages of one job, kept in order and passed on to the application log. */
public class MessageLog
{
	private static final Logger LOG = LogManager.getLogger(MessageLog.class);

	private final String title;
	private final List<String> lines = new ArrayList<>();
	private boolean failed;
	private boolean closed;

	public MessageLog(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public synchronized void info(String message)
	{
		lines.add(message);
		LOG.info("{}: {}", title, message);
	}

	public synchronized void error(String message)
	{
		failed = true;
		lines.add(message);
		LOG.error("{}: {}", title, message);
	}

	public synchronized List<String> getLines()
	{
		// Returns a copy that cannot be modified, so the caller sees no later messages and cannot
		// change the kept ones.
		return Collections.unmodifiableList(new ArrayList<>(lines));
	}

	public synchronized boolean hasErrors()
	{
		return failed;
	}

	public synchronized void close()
	{
		// Only sets the flag; info and error still add lines after close.
		closed = true;
	}

	public synchronized boolean isClosed()
	{
		return closed;
	}
}
