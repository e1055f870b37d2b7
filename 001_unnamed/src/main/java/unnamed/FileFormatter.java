/*
 * Formats each log record as one line: the record's time in the system zone as year-month-day and
 * hours, minutes and seconds, then its level, then the message with its parameters filled in.
 */
package unnamed;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class FileFormatter extends Formatter
{
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

	final NodeStatsAnalyzer analyzer;

	FileFormatter(NodeStatsAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public String format(LogRecord record)
	{
		return TIME.format(Instant.ofEpochMilli(record.getMillis())) + " " + record.getLevel() + " " + formatMessage(record) + System.lineSeparator();
	}
}
