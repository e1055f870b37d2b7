package unnamed;

import java.util.Calendar;

/** Something scheduled on the timeline: it starts at a date, lasts a while and is drawn on a row. */
public interface Activity {

	Calendar getStartDate();

	/** How long it lasts, in milliseconds. */
	double getDuration();

	/** The y position of its row in the schedule view. */
	int getRow();

	/** The timeline code runs its loops with their bounds checked while this is zero, which it is. */
	static int getFlagA() {
		return 0;
	}

	/**
	 * Always zero, like getFlagA.
	 */
	static int getFlagB() {
		return 0;
	}
}
