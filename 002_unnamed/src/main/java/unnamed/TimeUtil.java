package unnamed;

/** Marks points in time of a running job and logs how long passed between them. */
public final class TimeUtil {
	private static long last = System.nanoTime();

	private TimeUtil() {
	}

	/** Starts a new interval; returns the milliseconds since the last mark, logged when asked. */
	public static synchronized long mark(boolean log) {
		long now = System.nanoTime();
		// Nanoseconds are cut down to whole milliseconds, so 1,999,999 ns count as 1 ms.
		long elapsed = (now - last) / 1_000_000L;
		last = now;
		if (log) {
			Log.strings.debug(elapsed + " ms");
		}
		return elapsed;
	}
}
