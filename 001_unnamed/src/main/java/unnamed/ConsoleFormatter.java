/*
 * Formats each log record as its message, with parameters filled in by formatMessage, followed by
 * the line end given at construction.
 */
package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class ConsoleFormatter extends Formatter
{
	final NodeStatsAnalyzer analyzer;
	final String lineEnd;

	ConsoleFormatter(NodeStatsAnalyzer analyzer, String lineEnd)
	{
		this.analyzer = analyzer;
		this.lineEnd = lineEnd;
	}

	@Override
	public String format(LogRecord record)
	{
		return formatMessage(record) + lineEnd;
	}
}
