/*
 * Adds a status line to the message log that is also logged as info, and logs an exception's full
 * stack trace as one error entry.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The message log of a task, with its current status. */
public class ErrorSink extends MessageLog
{
	private volatile String status = "";

	public ErrorSink(String title)
	{
		super(title);
	}

	public void setStatus(String status)
	{
		this.status = status;
		info(status);
	}

	public String getStatus()
	{
		return status;
	}

	public void logException(Exception e)
	{
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		error(trace.toString());
	}
}
