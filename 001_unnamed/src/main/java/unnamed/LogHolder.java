/*
 * Sends messages to the log4j logger named "shapes" through one shared instance: plain messages at
 * info level, warnings at warn level.
 */
package unnamed;

import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class LogHolder
{
	public static final LogHolder instance = new LogHolder(LogManager.getLogger("shapes"));

	private final Logger logger;

	private LogHolder(Logger logger)
	{
		this.logger = logger;
	}

	public void log(String message)
	{
		logger.info(message);
	}

	public void warn(String pattern, Object... arguments)
	{
		// With no arguments the pattern is logged as it is, so its braces and quotes are not read
		// as MessageFormat syntax.
		logger.warn(arguments.length == 0 ? pattern : MessageFormat.format(pattern, arguments));
	}
}
