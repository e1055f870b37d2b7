/*
 * Measures wall-clock milliseconds since construction or the last restart and logs a warning with
 * the elapsed time when it reaches a threshold; it also holds a static tag that other classes read
 * through getTag.
 */
package unnamed;

import annotations.Nullable;

import org.apache.logging.log4j.Logger;

public class Stopwatch {
	private static String tag;
	private static final String[] off;
	static {
		String[] table = new String[2];
		int count = 0;
		setTag("");
		// decodes the string table: chunks prefixed by their length
		String data = "";
		int length = 14;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				chars[index] ^= 67 ^ mask(index);
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				break;
			length = data.charAt(pos);
		}
		off = table;
	}

	protected long startTime;

	public Stopwatch() {
		startTime = System.currentTimeMillis();
	}

	public long lap(@Nullable String eventName) {
		return this.lapIfOver(eventName, 0);
	}

	/**
	 * Returns the current time rather than the elapsed time so restart can reuse it as the new
	 * start; started at 1000 and checked at 1250 with threshold 300, nothing is logged and 1250 is
	 * returned.
	 */
	public long lapIfOver(@Nullable String eventName, long thresholdMs) {
		long now = System.currentTimeMillis();
		long elapsed = (now - startTime);
		if (elapsed >= thresholdMs)
			this.report(elapsed, eventName);
		return now;
	}

	public long elapsed() {
		long elapsed = (System.currentTimeMillis() - startTime);
		return elapsed;
	}

	public long restart(@Nullable String eventName) {
		return this.restart(eventName, 0);
	}

	public long restart(@Nullable String eventName, long thresholdMs) {
		long timeStart = lapIfOver(eventName, thresholdMs);
		this.startTime = timeStart;
		return timeStart;
	}

	/**
	 * A null event name is replaced by the first table entry; the warning joins the name, the
	 * second entry and the formatted duration.
	 */
	protected void report(long elapsedMs, @Nullable String eventName) {
		if (eventName == null) {
			eventName = off[0];
		}
		Logger logger = Log.logger;
		String timeDesc = Log.formatDuration(elapsedMs);
		logger.warn(eventName + off[1] + timeDesc);
	}

	public static void setTag(String tag) {
		Stopwatch.tag = tag;
	}

	public static String getTag() {
		return tag;
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 123;
		case 1:
			return 18;
		case 2:
			return 13;
		case 3:
			return 24;
		case 4:
			return 51;
		case 5:
			return 75;
		default:
			return 78;
		}
	}

}
