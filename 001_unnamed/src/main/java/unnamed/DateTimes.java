/*
 * Builds SimpleDateFormat instances, formats and parses dates with patterns held in a string table
 * that the static initializer fills once at class load, and turns durations into text. The public
 * pattern constants and datePatterns all come from that table by fixed index. dateFormatPattern
 * starts as dateTimePattern, so createConfiguredFormat, formatDate and formatCurrentDefault follow
 * whatever that field holds. Every call creates a new formatter, so no formatter instance is
 * shared between callers. Duration text is built either through roundedValue, splitDuration and
 * formatDurationParts, or through DurationFormatUtils in formatDuration.
 */
package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DateTimes {
	
	/**
	 * Returns the mutable dateFormatPattern, which the configured-format methods read again on
	 * each call.
	 */
	public static String getDateFormatPattern() {
		return dateFormatPattern;
	}

	public static final String dateTimePattern,
				datePattern,
				timePattern,
				timestampPattern,
				elapsedPattern,
				yearPattern,
				monthPattern,
				dayPattern;

	
	/**
	 * parseDate tries these in array order and returns the first result that parses without a
	 * ParseException, so the order matters when patterns overlap.
	 */
	public static final String[] datePatterns;
	
	public static String formatNow(String pattern) {
		return createFormat(pattern).format(new Date());
	}
	
	@Nullable
	public static Date parseDate(@Nullable Object value) {
		// An empty string returns null without logging. Otherwise each pattern is tried in turn,
		// and when none matches only the message from the last failure is logged.
		if (value instanceof String) {
			String err = "";
			if (((String) value).isEmpty())
				return null;
			for (String dt : datePatterns) {
				try {
					return new SimpleDateFormat(dt).parse((String) value);
				} catch (ParseException pe) {
					err = pe.getMessage();
				}
			}
			Log.logger.error(err);
			return null;
		}
		// A Date is returned as is and a Long is read as epoch milliseconds. Any other type,
		// including null, yields null.
		if (value instanceof Date)
			return (Date) value;
		if (value instanceof Long)
			return new Date(((Long) value).longValue());
		return null;
	}

	/**
	 * Set to dateTimePattern in the static initializer. It is protected and not final, so a
	 * reassignment changes every later configured-format call.
	 */
	protected static String dateFormatPattern;

	/**
	 * Filled once in the static initializer and read only by fixed index.
	 */
	private static final String[] stringTable;

	public static SimpleDateFormat createFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}
	
	public static SimpleDateFormat createDefaultFormat() {
		return new SimpleDateFormat(stringTable[10]);
	}
	
	public static SimpleDateFormat createTimeFormat() {
		return new SimpleDateFormat(stringTable[15]);
	}
	
	public static SimpleDateFormat createDateFormat() {
		return new SimpleDateFormat(stringTable[21]);
	}
	
	public static SimpleDateFormat createLogFormat() {
		return new SimpleDateFormat(stringTable[19]);
	}
	
	public static String formatCurrentDate() {
		return formatDate(new Date());
	}

	public static String formatCurrentTime() {
		return formatNow(stringTable[17]);
	}
	
	public static String formatCurrentDay() {
		return formatNow(stringTable[1]);
	}

	public static String formatCurrentMonth() {
		return formatNow(stringTable[7]);
	}

	public static String formatCurrentYear() {
		return formatNow(stringTable[3]);
	}
	
	public static SimpleDateFormat createConfiguredFormat() {
		return new SimpleDateFormat(getDateFormatPattern());
	}
	
	public static String formatDate(Date date) {
		return createConfiguredFormat().format(date);
	}

	public static String format(long millis) {
		return formatDate(new Date(millis));
	}
	
	private DateTimes() {}
	
	public static String formatCurrentDefault() {
		return formatCurrent(getDateFormatPattern());
	}
	
	public static String formatCurrent(String dateFormatPattern) {
		return DateTimes.formatDateWith(currentDate(), dateFormatPattern);
	}
	
	public static Date currentDate() {
		return Calendar.getInstance().getTime();
	}
	
	public static long currentMillis() { 
		return System.currentTimeMillis();
	}
	
	public static String formatDateWith(Date d, String formatPattern) {
		// A null date gives an empty string instead of an exception.
		if(d==null) return "";
		return new SimpleDateFormat(formatPattern).format(d);
	}

	public static Date parseDateWith(String string, String dateFormat) {
		DateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
		Date myDate = null;
		try {
			// On a ParseException the input and pattern are logged, and null is returned.
			myDate = df.parse(string);
		} catch (ParseException e) {
			Log.logger.error(stringTable[6]+string+stringTable[12]+dateFormat+"");
		}

		return myDate;
	}
	
	public static double daysBetween(Date c1, Date c2) {
		long tsc1 = c1.getTime(), tsc2 = c2.getTime();
		// The result is signed and fractional: if c2 is a day and a half after c1 it gives 1.5,
		// and if c2 is before c1 it gives a negative value.
		return (tsc2 - tsc1) / (24 * 60 * 60 * 1000d);
	}
	
	/**
	 * Форматирует длительность в секундах; шаблон выбирается по тому,
	 * меньше ли она суток, меньше ли двух суток или больше.
	 * 
	 * @param value длительность в секундах, отрицательная считается нулём
	 * @return
	 */
	public static String formatDuration(long value) {
		String format = stringTable[4];

		long seconds = value;
		if (seconds < 0)
			seconds = 0;
		long millisecs = seconds * 1000;

		String result;
		// A day is 86400 seconds. For example, 3600 takes this branch, 90000 takes the second
		// branch and 200000 falls through to the last one.
		if (seconds < 60 * 60 * 24) {
			result = DurationFormatUtils.formatDuration(millisecs, stringTable[23], true);
		} else if (seconds < 60 * 60 * 24 * 2) {
			result = DurationFormatUtils.formatDuration(millisecs, stringTable[18], true);
		} else {
			result = DurationFormatUtils.formatDuration(millisecs, format, true);
		}
		return result;
	}
	
	public static String formatRoundedDuration(long millisecs) {
		return formatDuration(roundedValue(millisecs));
	}
	
	/**
	 * Splits a count of seconds into days, hours, minutes and seconds at indices 0 to 3. For
	 * example, 90061 gives {1, 1, 1, 1}.
	 */
	public static long[] splitDuration(long moder) {
		long[] result = new long[4];

		long modder = moder;
		// These guards only skip a modulo that would leave a smaller value unchanged.
		if (modder >= (60))
			modder = modder % 60; 
		result[3] = modder;
		
		modder = moder / 60;
		if (modder >= (60))
			modder = modder % 60; 
		result[2] = modder;
		
		modder = moder / 60;
		modder = modder / 60;
		if (modder >= (24))
			modder = modder % 24;
		result[1] = modder;

		result[0] = moder / 60 / 60 / 24;
		return result;
	}
	
	public static String formatDurationParts(long[] split) {
		final String[] metki = new String[] { stringTable[8], stringTable[13], stringTable[2],
				stringTable[16]};
		StringBuilder result = new StringBuilder(100);

		// Each positive part adds a space, its number and its table label, so zero and negative
		// parts are left out.
		for (int i = 0; i < metki.length; i++) {
			String prefix = "";
			long location = split[(i)];
			if (location > 0)
				prefix = " " + location + metki[i] + util(location);
			result.append(prefix);

		}
		// When no part is positive, a fixed table entry is returned instead of an empty string.
		if (result.length() == 0)
			result.append(stringTable[5]);

		return result.toString();
	}
	
	public static String util(long howmany) {
		return howmany == 1 ? "" : "";
	}
	
	public static String formatMillisDuration(long millisecs) {
		// roundedValue rounds the milliseconds to whole seconds before the split.
		return formatDurationParts(splitRoundedDuration(millisecs));
	}
	
	public static String formatSecondsDuration(long secs) {
		// The argument is divided by 1000 as a float and truncated, so 1999 becomes 1.
		return formatDurationParts(splitDuration((long) (secs/1000f)));
	}
	
	public static long roundedValue(long millisecond) {
		return Math.round(Log.toSeconds(millisecond));
	}
	
	public static long[] splitRoundedDuration(long millisecs) {
		return splitDuration(roundedValue(millisecs)+(0));
	}

	public static String formatElapsed(long time, long time2) {
		long d = time2-time;
		
		// d is scaled by one millionth. For d = 2500000, o is 2 and the remainder 500000.0 follows
		// with no separator, giving "2500000.0".
		final double mill_time = d * 1e-06;
		int o = (int) mill_time;
		return o + "" + (d - 1000000d * o);
	}
	
	public static String formatTimeAgo(long time) {
		// Builds a time one hour before currentMillis minus time, then formats only its time part
		// with the default locale's time style.
		Date date = new Date(currentMillis()-time-3600000);
		DateFormat formatter = DateFormat.getTimeInstance();
		return formatter.format(date);
	}

	public static String reformatDate(String string, String from, String convert) {
		// These are java.time patterns, whose letters do not all mean the same as in
		// SimpleDateFormat.
		DateTimeFormatter lfrom = DateTimeFormatter.ofPattern(from);
		DateTimeFormatter lto = DateTimeFormatter.ofPattern(convert);
		
		try {
			return lto.format((lfrom.parse(string)));
		}catch(DateTimeParseException brokenDate) {
			Log.logger.error(stringTable[14],from,string);
		}
		return "";
	}

	static {
		// count advances once per chunk, so the two passes together must produce no more than 25
		// chunks.
		String[] triviumData = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 16;
		int position = -1;
		int key = 43;
		boolean secondPart = false;
		// Each chunk follows its length character; every char is XOR-ed with the key and a 7-step mask.
		while (true) {
			position++;
			char[] a = packed.substring(position, position + chunkLength).toCharArray();

			for (int offset = 0; offset < a.length; offset++)
				a[offset] ^= key ^ (offset % 7 == 6 ? 101 : offset % 7 == 5 ? 107 : offset % 7 == 4 ? 43 : offset % 7 == 3 ? 104 : offset % 7 == 2 ? 124 : offset % 7 == 1 ? 39 : 93);

			// Interned, so equal table entries share one instance.
			triviumData[count++] = new String(a).intern();

			position += chunkLength;
			// The character after a chunk gives the next chunk's length. When none is left, the
			// first pass resets for a second string with chunk length 8 and key 107, and the end
			// of the second pass leaves the loop.
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 8;
			position = -1;
			key = 107;
			secondPart = true;
		}
				
		stringTable = triviumData;
		yearPattern = (((stringTable[9])));
		dateTimePattern = (((stringTable[10])));		
		String timeEntry = (((stringTable[24])));
		timePattern = (((timeEntry)));
		String dateEntry = (((stringTable[21])));
		datePattern = (((dateEntry)));
		String dayEntry = (((stringTable[3])));
		dayPattern = (((dayEntry)));
		monthPattern = (((stringTable[11])));
		timestampPattern = (((stringTable[0])));
		elapsedPattern = (((stringTable[7])));
		// The order of this array sets the order in which parseDate tries the patterns.
		datePatterns = new String[]{
				((stringTable[3])),//dayPattern
				((stringTable[10])),//dateTimePattern
				((stringTable[20])),
				((stringTable[21])),//datePattern
				((stringTable[22])),
		};
		
		
		dateFormatPattern = dateTimePattern;
	
	}

}
