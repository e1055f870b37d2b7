package unnamed;

/** Units of a duration, each with its length in milliseconds. */
public enum DurationUnit {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60L * 1000L),
	HOURS(60L * 60L * 1000L),
	DAY(24L * 60L * 60L * 1000L);

	private final long millis;

	DurationUnit(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	/** The given amount of the unit, in milliseconds. */
	public static double ratio(double amount, DurationUnit unit) {
		// For example, 1.5 MINUTES gives 1.5 * 60000 = 90000.0 ms.
		return amount * unit.millis;
	}

	/** Converts an amount of the unit to milliseconds. */
	public static double convert(double amount, DurationUnit unit) {
		return ratio(amount, unit);
	}

	/**
	 * A null amount throws NullPointerException on unboxing.
	 */
	public static double convert(Double amount, DurationUnit unit) {
		return convert(amount.doubleValue(), unit);
	}
}
