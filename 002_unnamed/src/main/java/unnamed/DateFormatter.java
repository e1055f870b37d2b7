package unnamed;

/** The scale of a time line that fits a unit of time: one step per unit, from milliseconds to days. */
public final class DateFormatter {
	private DateFormatter() {
	}

	public static int scaleFor(TimeUnit2 unit) {
		// The scale is the unit's position in TimeUnit2. A null unit counts as seconds.
		return unit == null ? TimeUnit2.SECONDS.ordinal() : unit.ordinal();
	}

	/** The name of the unit, as a scroll offset of the schedule view gives it. */
	public static String format(DurationUnit unit) {
		// A null unit gives the name of SECONDS.
		return unit == null ? DurationUnit.SECONDS.name() : unit.name();
	}
}
