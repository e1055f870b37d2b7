/*
 * Units of time, each holding how many milliseconds it spans, with static helpers that turn an
 * amount in a unit into milliseconds.
 */
package unnamed;

public enum TimeUnit2 {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60L * 1000L),
	HOURS(60L * 60L * 1000L),
	DAY(24L * 60L * 60L * 1000L);

	private final long millis;

	TimeUnit2(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	/** The value, given in the unit, in milliseconds. */
	public static double toBaseUnits(double value, TimeUnit2 unit) {
		// Example: 2.5 in MINUTES gives 2.5 × 60000 = 150000.
		return value * unit.millis;
	}

	public static double toBaseUnits(int value, TimeUnit2 unit) {
		// The int is widened to double before multiplying, so the product cannot overflow int
		// range.
		return (double) value * unit.millis;
	}

	/**
	 * convert and toDuration give the same result as toBaseUnits.
	 */
	public static double convert(double value, TimeUnit2 unit) {
		return toBaseUnits(value, unit);
	}

	public static double toDuration(double value, TimeUnit2 unit) {
		return toBaseUnits(value, unit);
	}
}
