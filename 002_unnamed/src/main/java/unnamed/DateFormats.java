/*
 * Static helpers that format and parse dates with SimpleDateFormat patterns and write the time
 * elapsed since a millisecond start. A new formatter is made on every call, so no formatter
 * instance is shared between threads.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormats {
	static final String BUILD_DATE_FORMAT = "yyyy-MM-dd HH:mm";
	static final String TIME_FORMAT = "HH:mm";

	private DateFormats() {
	}

	public static String format(Date date, String pattern) {
		// A null date gives an empty string rather than an exception.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			// Unparseable text gives null, so callers must check the result.
			return null;
		}
	}

	public static DateFormat getBuildDateFormat() {
		return new SimpleDateFormat(BUILD_DATE_FORMAT);
	}

	public static String currentTime() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	public static long secondsSince(long startMillis) {
		return (System.currentTimeMillis() - startMillis) / 1000;
	}

	public static String formatDuration(long millis) {
		long seconds = millis / 1000;
		// For example, 3723004 ms gives 1:02:03.004; hours are not wrapped at 24.
		return String.format("%d:%02d:%02d.%03d", seconds / 3600, (seconds / 60) % 60, seconds % 60, millis % 1000);
	}

	public static String elapsed(long startMillis) {
		return formatDuration(System.currentTimeMillis() - startMillis);
	}

	public static String elapsedCompact(long startMillis) {
		long seconds = secondsSince(startMillis);
		// For example, 125 seconds gives "2m5s", and 42 seconds gives "42s".
		return seconds < 60 ? seconds + "s" : seconds / 60 + "m" + seconds % 60 + "s";
	}
}
