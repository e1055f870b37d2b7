package unnamed;

import java.util.Calendar;

/** The first and last day of a schedule. */
public class DateRange {
	private final Calendar start;
	private final Calendar end;

	/**
	 * Keeps the given calendars themselves, so changing them changes the range.
	 */
	public DateRange(Calendar start, Calendar end) {
		this.start = start;
		this.end = end;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}
}
